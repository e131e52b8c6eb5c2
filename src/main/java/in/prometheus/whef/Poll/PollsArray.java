/*
 * Gson model for one poll in the polls list. Each field maps from a JSON key such as PollID or
 * CreatorName through @SerializedName.
 */
package in.prometheus.whef.Poll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PollsArray{

    @SerializedName("Datetime_Added")
    @Expose
    private String datetime;

    @SerializedName("PollID")
    @Expose
    private String pollID;

    @SerializedName("Question")
    @Expose
    private String question;

    /**
     * Stored under the name addedBy but filled from the CreatorName key. PollsAdapter shows it
     * after "Poll Created By :".
     */
    @SerializedName("CreatorName")
    @Expose
    private String addedBy;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPollID() {
        return pollID;
    }

    public void setPollID(String pollID) {
        this.pollID = pollID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }
}
