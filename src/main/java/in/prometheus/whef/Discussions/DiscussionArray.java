/*
 * Holds one discussion entry as Gson maps it from server JSON. @SerializedName ties each field to
 * its key, and @Expose keeps the field when Gson filters on that annotation. Every value is held
 * as a String, and the accessors do nothing beyond reading or writing the fields.
 */
package in.prometheus.whef.Discussions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscussionArray {
    @SerializedName("Topic")
    @Expose
    private String topic;
    @SerializedName("DiscussionID")
    @Expose
    private String discussionID;
    @SerializedName("Date")
    @Expose
    private String date;
    /**
     * DateOnly arrives separately from Date and is read-only here, with a getter and no setter.
     */
    @SerializedName("DateOnly")
    @Expose
    private String dateOnly;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("AccessLevel")
    @Expose
    private String accessLevel;
    /**
     * Comments is held as a String under a capitalized field name, and getComments and setComments
     * read and write it.
     */
    @SerializedName("Comments")
    @Expose
    private String Comments;
    @SerializedName("ProfilePic")
    @Expose
    private String profilepic;
    /**
     * Starred is stored in the field star and read through getStarred, which has no matching
     * setter.
     */
    @SerializedName("Starred")
    @Expose
    private String star;
    /**
     * Flag is filled from JSON but this class offers no getter or setter for it.
     */
    @SerializedName("Flag")
    @Expose
    private String flag;
    /**
     * The key MemberID fills memberid, which getMemberid and setMemberid read and write.
     */
    @SerializedName("MemberID")
    @Expose
    private String memberid;


    public String getStarred() {
        return star;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getDateOnly() {
        return dateOnly;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiscussionID() {
        return discussionID;
    }

    public void setDiscussionID(String discussionID) {
        this.discussionID = discussionID;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }
}
