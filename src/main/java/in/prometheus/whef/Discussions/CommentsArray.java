/*
 * Holds one comment as Gson reads it from server JSON. @SerializedName binds each field to its
 * key, and @Expose keeps each field when Gson excludes unannotated fields. The accessors only read
 * or write the fields.
 */
package in.prometheus.whef.Discussions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentsArray {

    @SerializedName("MemberID")
    @Expose
    private String memberID;
    @SerializedName("DateAdded")
    @Expose
    private String dateAdded;
    @SerializedName("PostedBy")
    @Expose
    private String postedBy;
    @SerializedName("Comment")
    @Expose
    private String comment;
    /**
     * The JSON key CommentType fills the field named filetype, which getFiletype and setFiletype
     * read and write.
     */
    @SerializedName("CommentType")
    @Expose
    private String filetype;
    /**
     * DateOnly can be read through getDateOnly but has no setter.
     */
    @SerializedName("DateOnly")
    @Expose
    private String dateOnly;


    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getDateOnly() {
        return dateOnly;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }
}
