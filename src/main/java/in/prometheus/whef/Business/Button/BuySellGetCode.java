/*
 * Gson model for a buy/sell search response: a status code plus the list of matching posts under
 * the JSON key "AllPosts". The `@Expose` marks only take effect when Gson is built to exclude
 * unexposed fields.
 */
package in.prometheus.whef.Business.Button;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuySellGetCode {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("AllPosts")
    @Expose
    private List<BuySellSerchModel> allPosts = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<BuySellSerchModel> getAllPosts() {
        return allPosts;
    }

    public void setAllPosts(List<BuySellSerchModel> allPosts) {
        this.allPosts = allPosts;
    }
}
