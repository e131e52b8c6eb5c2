package in.prometheus.whef.Messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the ViewChat and SendMessage replies: a result code, a message and the chat's
 * messages.
 */
public class PrivateMessagesModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Messages")
    @Expose
    private ArrayList<MessagesArray> messages = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<MessagesArray> getMessages() {
        return messages;
    }
}
