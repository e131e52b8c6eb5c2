/*
 * Holds one post as Gson reads it from JSON: each field is filled from the key named in its
 * annotation, and a key missing from the reply leaves that field null. Every value, the starred
 * flag and access level included, arrives and stays as text.
 */
package in.prometheus.whef.Business;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one post of the AllPosts or AllJobPosts list. MemberID and CreatorID both hold
 * the creator's member id: business rows read the first, job rows the second.
 */
public class AllPost {

    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * A display value for the creator, read apart from the two id fields below.
     */
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("Requirements")
    @Expose
    private String requirements;
    /**
     * DateAdded and DateOnly are separate keys; nothing here derives one from the other.
     */
    @SerializedName("DateAdded")
    @Expose
    private String dateAdded;
    @SerializedName("DateOnly")
    @Expose
    private String dateOnly;
    @SerializedName("Type")
    @Expose
    private String type;
    /**
     * Left as the raw text from the server; no value is checked or converted here.
     */
    @SerializedName("AccessLevel")
    @Expose
    private String accessLevel;
    /**
     * setStarred is the only setter in the class, so this is the one field a caller can change
     * after parsing.
     */
    @SerializedName("Starred")
    @Expose
    private String starred;
    @SerializedName("MemberID")
    @Expose
    private String memberid;
    @SerializedName("CreatorID")
    @Expose
    private String creatorId;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("ContactDisplay")
    @Expose
    private String contactDisplay;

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

    public String getDateOnly() {
        return dateOnly;
    }

    public String getType() {
        return type;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getStarred() {
        return starred;
    }

    public void setStarred(String starred) {
        this.starred = starred;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getLocation() {
        return location;
    }

    public String getContactDisplay() {
        return contactDisplay;
    }
}
