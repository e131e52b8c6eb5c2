/*
 * Carries one search hit as read-only text fields that Gson fills from the keys in the
 * annotations. There are no setters, so a parsed row cannot be changed, and keys missing from the
 * JSON leave fields null.
 */
package in.prometheus.whef.Business.Button;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one post found by SearchBusinessPost.
 */
public class BuySellSerchModel {

    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("Requirements")
    @Expose
    private String requirements;
    @SerializedName("DateAdded")
    @Expose
    private String dateAdded;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("AccessLevel")
    @Expose
    private String accessLevel;
    /**
     * The creator's id arrives under MemberID here, as in AllPost business rows, not under
     * CreatorID.
     */
    @SerializedName("MemberID")
    @Expose
    private String memberID;
    /**
     * Unlike AllPost and MyPost, no setter exists, so a changed star state cannot be stored on
     * this object.
     */
    @SerializedName("Starred")
    @Expose
    private String starred;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getRequirements() {
        return requirements;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getType() {
        return type;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getStarred() {
        return starred;
    }
}
