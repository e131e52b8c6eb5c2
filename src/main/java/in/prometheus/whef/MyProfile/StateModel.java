/*
 * Gson-mapped response with a "code" string and two lists of StateArray entries, "States" and
 * "Cities".
 */
package in.prometheus.whef.MyProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateModel {
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("States")
    @Expose
    private List<StateArray> states = null;

    public void setCities(List<StateArray> cities) {
        this.cities = cities;
    }

    @SerializedName("Cities")
    @Expose
    private List<StateArray> cities = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<StateArray> getStates() {
        return states;
    }

    public void setStates(List<StateArray> states) {
        this.states = states;
    }




}
