/*
 * A plain mutable holder with no Gson annotations: a caller copies each value in through the
 * setters, and the getters read them back for display.
 */
package in.prometheus.whef.Messages;

/**
 * One chat or invitation of the PendingInvites list, filled by hand from the reply's JSON.
 */
public class MessagesModel {

    /**
     * Every field starts null until its setter runs, and the setters store whatever they are given
     * with no checks; message and fromID have setters only, so this class offers no way to read
     * them back.
     */
    private String type, message, ID, fromID, fromName, toID, toName, flag, latestmessage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLatestmessage() {
        return latestmessage;
    }

    public void setLatestmessage(String latestmessage) {
        this.latestmessage = latestmessage;
    }
}
