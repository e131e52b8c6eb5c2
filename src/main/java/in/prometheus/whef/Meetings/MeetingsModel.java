/*
 * Gson fills this from a meetings-list reply: a string result code, the server's message and the
 * list of MeetingsArray entries, and the getters hand each back as stored.
 */
package in.prometheus.whef.Meetings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the ViewAllMeetings and ViewPastMeetings replies.
 */
public class MeetingsModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null when the reply has no Meetings key, so a caller must check it before looping.
     */
    @SerializedName("Meetings")
    @Expose
    private ArrayList<MeetingsArray> meetings = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<MeetingsArray> getMeetings() {
        return meetings;
    }
}
