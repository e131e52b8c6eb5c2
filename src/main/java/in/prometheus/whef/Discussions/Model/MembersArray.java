/*
 * Gson maps a server reply onto this object. The reply holds a status code, a message, company and
 * designation strings, and three lists of MemberListModel entries: members, categories and groups.
 * Each field is bound to its JSON key through @SerializedName. @Expose only matters when Gson is
 * built to skip fields that lack it. The getters and setters pass values straight through. Each
 * list starts as null and stays null when the reply omits its key, so callers must null-check
 * before iterating.
 */
package in.prometheus.whef.Discussions.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MembersArray {

    @SerializedName("code")
    @Expose
    private String code;
    /**
     * JSON keys are case-sensitive, so the reply must use "Members", "Categories" and "Groups"
     * with capitals while "code" and "message" are lower case. Only members is typed as a concrete
     * ArrayList.
     */
    @SerializedName("Members")
    @Expose
    private ArrayList<MemberListModel> members = null;
    @SerializedName("Categories")
    @Expose
    private List<MemberListModel> categories = null;
    @SerializedName("Company")
    @Expose
    private String company;
    /**
     * The short JSON key "Desig" fills the designation field, so a reply that sends "Designation"
     * leaves it null.
     */
    @SerializedName("Desig")
    @Expose
    private String designation;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Groups")
    @Expose
    private List<MemberListModel> groups = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MemberListModel> getGroups() {
        return groups;
    }

    public void setGroups(List<MemberListModel> groups) {
        this.groups = groups;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<MemberListModel> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<MemberListModel> members) {
        this.members = members;
    }

    public List<MemberListModel> getCategories() {
        return categories;
    }

    public void setCategories(List<MemberListModel> categories) {
        this.categories = categories;
    }

    public String getCompany() {
        return company;
    }

    public String getDesignation() {
        return designation;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

}
