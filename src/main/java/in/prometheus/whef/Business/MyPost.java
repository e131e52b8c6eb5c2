/*
 * Holds one of the member's own posts as text fields Gson fills from the annotated keys; missing
 * keys leave nulls. The starred flag is the only field a caller can change after parsing.
 */
package in.prometheus.whef.Business;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one of the member's own posts (MyPosts) or job posts (JobPosts).
 */
public class MyPost {

    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * The creator arrives as MemberName here, whereas AllPost carries it under CreatedBy.
     */
    @SerializedName("MemberName")
    @Expose
    private String memberName;
    @SerializedName("Requirements")
    @Expose
    private String requirements;
    @SerializedName("DateAdded")
    @Expose
    private String dateAdded;
    @SerializedName("AccessLevel")
    @Expose
    private String accessLevel;
    @SerializedName("Starred")
    @Expose
    private String starred;
    @SerializedName("Type")
    @Expose
    private String type;
    /**
     * Read from CreatorID; callers must use the getter as spelled, getCreateorId.
     */
    @SerializedName("CreatorID")
    @Expose
    private String createorId;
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

    public String getMemberName() {
        return memberName;
    }

    public String getRequirements() {
        return requirements;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getStarred() {
        return starred;
    }

    /**
     * Stores the text as given; nothing is sent to the server from here.
     */
    public void setStarred(String starred) {
        this.starred = starred;
    }

    public String getType() {
        return type;
    }

    public String getCreateorId() {
        return createorId;
    }

    public String getLocation() {
        return location;
    }

    public String getContactDisplay() {
        return contactDisplay;
    }
}
