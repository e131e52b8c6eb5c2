/*
 * Read-only record that Gson fills from one member entry of a group reply; each field takes the
 * key in its annotation and stays null when that key is missing.
 */
package in.prometheus.whef.Groups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one member of a group.
 */
public class GroupArray {

    @SerializedName("MemberID")
    @Expose
    private String memberID;
    /**
     * The JSON key is Name, as in MemberListModel, while the getter is getMemberName.
     */
    @SerializedName("Name")
    @Expose
    private String memberName;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Designation")
    @Expose
    private String designation;
    @SerializedName("Company")
    @Expose
    private String company;
    /**
     * Kept as the raw text the server sends; nothing here decides whether email or mobile may be
     * shown.
     */
    @SerializedName("ContactDisplay")
    @Expose
    private String contactdisplay;

    public String getMemberID() {
        return memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDesignation() {
        return designation;
    }

    public String getCompany() {
        return company;
    }

    public String getContactdisplay() {
        return contactdisplay;
    }
}
