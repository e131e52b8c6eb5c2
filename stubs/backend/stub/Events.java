// Stand-in for the club's web API: the events calls (lists, add, edit, RSVP).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;

/**
 * Events keep StartDate/EndDate as "YYYY-MM-DD" (the app posts "dd-MM-yyyy"); an event is over
 * once its end date (or, without one, its start date) is before today.
 */
class Events {

    static void register(Backend b) {
        b.on("ViewAllEvents", r -> events(r, false));
        b.on("ViewPastEvents", r -> events(r, true));
        b.on("AddEvent", r -> save(r, false));
        b.on("EditEvent", r -> save(r, true));
    }

    /** The visible events that are over (past, latest first) or not (upcoming, soonest first), as EventsArray rows. */
    static JsonObject events(Backend.Req r, boolean past) {
        String today = Store.today();
        List<Store.Item> items = r.store.visible(r.memid(), "Events");
        items.sort(Comparator.comparing(i -> i.get("StartDate")));
        if (past) {
            Collections.reverse(items);
        }
        JsonArray a = new JsonArray();
        for (Store.Item i : items) {
            String end = i.get("EndDate").isEmpty() ? i.get("StartDate") : i.get("EndDate");
            if (end.compareTo(today) < 0 == past) {
                a.add(obj("EventID", i.id, "Title", i.get("Title"), "Venue", i.get("Venue"), "StartDate", i.get("StartDate"),
                        "StartTime", i.get("StartTime"), "EndDate", i.get("EndDate"), "EndTime", i.get("EndTime"),
                        "CreatorID", i.creator, "CreatorName", r.store.name(i.creator)));
            }
        }
        return past ? list("PastEvents", a, "No Past Events") : list("Events", a, "No Upcoming Events");
    }

    /** AddEvent, or EditEvent of itemid by its creator: the form's fields, audience and optional file. */
    static JsonObject save(Backend.Req r, boolean edit) {
        if (r.get("title").trim().isEmpty() || r.get("startdate").trim().isEmpty()) {
            return reply("0", "Enter the Title and Start Date");
        }
        Store.Item i = edit ? Topics.own(r, "itemid", "Events") : null;
        if (edit && i == null) {
            return reply("0", "Only the creator can edit this event");
        }
        if (!edit && r.member() == null) {
            return reply("0", "Unknown member");
        }
        i = edit ? r.audience(i) : r.newItem("Events");
        i.put("Title", r.get("title")).put("Venue", r.get("venue")).put("Description", r.get("desc"))
                .put("StartDate", date(r.get("startdate"))).put("EndDate", date(r.get("enddate")))
                .put("StartTime", r.get("starttime")).put("EndTime", r.get("endtime"))
                .put("EventType", r.get("type")).put("EventAmount", r.get("amount"));
        i.put("FileName", r.file(i.get("FileName")));
        return reply("1", edit ? "Event updated successfully" : "Event added successfully");
    }

    /** "dd-MM-yyyy" as "YYYY-MM-DD"; anything else as sent. */
    static String date(String s) {
        s = s.trim();
        return s.matches("\\d\\d-\\d\\d-\\d{4}") ? s.substring(6) + "-" + s.substring(3, 5) + "-" + s.substring(0, 2) : s;
    }
}
