package in.prometheus.whef.MyProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one place of the States or Cities list: its name under "City" and its numeric
 * "ID". The city list is read back through Gson's JSON text, so these key names are fixed.
 */
public class StateArray {

    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("ID")
    @Expose
    private int id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }
}
