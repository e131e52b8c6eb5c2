package in.prometheus.whef.Notification.NewMemberModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the NewMembers reply: a result code and the members who joined since the last
 * sign-in.
 */
public class NewMemberModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("NewMembers")
    @Expose
    private ArrayList<NewMembers> newMembers = null;

    public String getCode() {
        return code;
    }

    public ArrayList<NewMembers> getNewMembers() {
        return newMembers;
    }
}
