// Stand-in for the club's web API: the events calls.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.Backend.list;
import static stub.Backend.obj;

/** The events list (EventsArray keys); StartDate is kept as "YYYY-MM-DD". */
class Events {

    static void register(Backend b) {
        b.on("ViewAllEvents", Events::upcoming);
    }

    /** The events the member may see that start today or later. */
    static JsonObject upcoming(Backend.Req r) {
        String today = Store.now().substring(0, 10);
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), "Events")) {
            if (i.get("StartDate").compareTo(today) >= 0) {
                a.add(obj("EventID", i.id, "Title", i.get("Title"), "Venue", i.get("Venue"), "StartDate", i.get("StartDate"),
                        "StartTime", i.get("StartTime"), "EndDate", i.get("EndDate"), "EndTime", i.get("EndTime"),
                        "CreatorID", i.creator, "CreatorName", r.store.name(i.creator)));
            }
        }
        return list("Events", a, "No Upcoming Events");
    }
}
