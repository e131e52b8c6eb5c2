package in.prometheus.whef.Groups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the GroupwiseMembers and GroupMemberSearch replies: the members of one group.
 */
public class GroupModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Members")
    @Expose
    private ArrayList<GroupArray> members = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<GroupArray> getMembers() {
        return members;
    }
}
