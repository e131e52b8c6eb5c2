package in.prometheus.whef.MyProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the member's group in the MemberGroups object.
 */
public class MemberGroupArray {

    @SerializedName("GroupID")
    @Expose
    private String groupID;
    @SerializedName("GroupName")
    @Expose
    private String groupName;
}
