package in.prometheus.whef.Business;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one response to a business or job post. ChatStatus is "Active" when a chat
 * with the responder exists.
 */
public class BusinessResponseArray {

    @SerializedName("DateOnly")
    @Expose
    private String dateOnly;
    @SerializedName("Comment")
    @Expose
    private String comment;
    @SerializedName("MemberID")
    @Expose
    private String memberID;
    @SerializedName("MemberName")
    @Expose
    private String memberName;
    @SerializedName("ChatStatus")
    @Expose
    private String chatStatus;

    public String getDateOnly() {
        return dateOnly;
    }

    public String getComment() {
        return comment;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getChatStatus() {
        return chatStatus;
    }
}
