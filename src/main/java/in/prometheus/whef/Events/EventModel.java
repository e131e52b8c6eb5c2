/*
 * Wraps an event list reply with text code and message. The two lists share the row type
 * EventsArray, and each stays null unless its key is present.
 */
package in.prometheus.whef.Events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the event lists: ViewAllEvents fills Events, ViewPastEvents fills PastEvents.
 */
public class EventModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Events")
    @Expose
    private ArrayList<EventsArray> events = null;
    /**
     * Null when the reply carries only Events, so callers must check before iterating.
     */
    @SerializedName("PastEvents")
    @Expose
    private ArrayList<EventsArray> pastEvent = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<EventsArray> getEvents() {
        return events;
    }

    public ArrayList<EventsArray> getPastEvent() {
        return pastEvent;
    }
}
