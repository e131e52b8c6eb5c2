package in.prometheus.whef.Meetings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one meeting of a list. Venue is read through getAddress, and CreatorID holds the
 * creator's member id while CreatedBy holds the name.
 */
public class MeetingsArray {

    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Venue")
    @Expose
    private String address;
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("CreatorID")
    @Expose
    private String addedBy;
    @SerializedName("CreatedBy")
    @Expose
    private String creatornname;

    public String getMeetingID() {
        return meetingID;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getCreatornname() {
        return creatornname;
    }
}
