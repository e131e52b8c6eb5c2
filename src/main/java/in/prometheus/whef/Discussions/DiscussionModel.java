package in.prometheus.whef.Discussions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the ViewAllDiscussions reply: a result code, a message and one page of discussions.
 */
public class DiscussionModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Discussions")
    @Expose
    private ArrayList<DiscussionArray> discussions = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<DiscussionArray> getDiscussions() {
        return discussions;
    }
}
