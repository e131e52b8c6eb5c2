package in.prometheus.whef.Discussions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the ViewComments reply: a result code, a message and the topic's comments.
 */
public class ViewCommetsModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Comments")
    @Expose
    private ArrayList<CommentsArray> comments = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CommentsArray> getComments() {
        return comments;
    }
}
