/*
 * Gson-mapped response holding a "code" string and a "MemberGroups" object; @Expose marks both
 * fields for a Gson built to handle only exposed fields, and the accessors just get and set them.
 */
package in.prometheus.whef.MyProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberGroupModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("MemberGroups")
    @Expose
    private MemberGroupArray memberGroups;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MemberGroupArray getMemberGroups() {
        return memberGroups;
    }

    public void setMemberGroups(MemberGroupArray memberGroups) {
        this.memberGroups = memberGroups;
    }
}
