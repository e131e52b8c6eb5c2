package in.prometheus.whef.Events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one event of a list. The home screen scans this class's JSON text for "Title",
 * so no other key may contain that word and the title is neither the first nor the last key.
 */
public class EventsArray {

    @SerializedName("EventID")
    @Expose
    private String eventID;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Venue")
    @Expose
    private String venue;
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    @SerializedName("CreatorID")
    @Expose
    private String addedBy;
    @SerializedName("CreatorName")
    @Expose
    private String creatorname;

    public String getEventID() {
        return eventID;
    }

    public String getTitle() {
        return title;
    }

    public String getVenue() {
        return venue;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getCreatorname() {
        return creatorname;
    }
}
