/*
 * Gson fills the string result code, the server's message and the Polls array of PollsArray
 * entries from a polls reply, and the getters return them unchanged.
 */
package in.prometheus.whef.Poll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the ViewAllPolls reply.
 */
public class PollsModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null if the reply has no Polls key.
     */
    @SerializedName("Polls")
    @Expose
    private ArrayList<PollsArray> polls = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<PollsArray> getPolls() {
        return polls;
    }
}
