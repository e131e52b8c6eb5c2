/*
 * Gson copies the four keys of one chat message into these string fields through their
 * SerializedName names; there are only getters, so the values come from the reply alone.
 */
package in.prometheus.whef.Messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one chat message. SenderID is the sending member's id.
 */
public class MessagesArray {

    @SerializedName("SenderID")
    @Expose
    private String senderid;
    @SerializedName("From")
    @Expose
    private String from;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    @SerializedName("MessageDate")
    @Expose
    private String messageDate;

    public String getSenderid() {
        return senderid;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageDate() {
        return messageDate;
    }
}
