/*
 * Gson mapping of a JSON object holding a string code and a StarredItems array of StarArray
 * entries. starredItems stays null when that key is absent from the parsed JSON.
 */
package in.prometheus.whef.HomeAdaptor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StarModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("StarredItems")
    @Expose
    private ArrayList<StarArray> starredItems = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<StarArray> getStarredItems() {
        return starredItems;
    }

    public void setStarredItems(ArrayList<StarArray> starredItems) {
        this.starredItems = starredItems;
    }

}
