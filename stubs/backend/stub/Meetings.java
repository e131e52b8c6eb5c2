// Stand-in for the club's web API: the meetings calls (lists, add, edit, minutes).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;

/** Meetings are Store items of type "Meetings"; dates are kept as "yyyy-MM-dd". */
class Meetings {

    static void register(Backend b) {
        b.on("ViewAllMeetings", r -> meetings(r, true));
        b.on("ViewPastMeetings", r -> meetings(r, false));
        b.onMember("AddMeeting", r -> save(r, r.newItem("Meetings"), "Meeting added successfully"));
        b.on("EditMeeting", Meetings::edit);
        b.on("AddMinutes", Meetings::minutes);
    }

    /** The visible meetings not yet over (upcoming) or already over (past), by their end date. */
    static JsonObject meetings(Backend.Req r, boolean upcoming) {
        String today = Store.today();
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), "Meetings")) {
            if (i.get("EndDate").compareTo(today) >= 0 == upcoming) {
                a.add(obj("MeetingID", i.id, "Title", i.get("Title"), "Venue", i.get("Venue"), "StartDate",
                        i.get("StartDate"), "CreatorID", i.creator, "CreatedBy", r.store.name(i.creator)));
            }
        }
        return list("Meetings", a, upcoming ? "No Upcoming Meetings" : "No Past Meetings");
    }

    static JsonObject save(Backend.Req r, Store.Item i, String message) {
        i.put("Title", r.get("title")).put("Venue", r.get("venue")).put("StartDate", Events.date(r.get("startdate")))
                .put("EndDate", Events.date(r.get("enddate"))).put("StartTime", r.get("starttime"))
                .put("EndTime", r.get("endtime")).put("Agenda", r.get("agenda")).put("Summary", r.get("summary"));
        return reply("1", message);
    }

    static JsonObject edit(Backend.Req r) {
        Store.Item i = Topics.own(r, "itemid", "Meetings");
        if (i == null) {
            return reply("0", "Only the creator can edit this meeting");
        }
        return save(r, r.audience(i), "Meeting updated successfully");
    }

    /** The minutes text, and the name of the file part when one is sent. */
    static JsonObject minutes(Backend.Req r) {
        Store.Item i = Topics.own(r, "meetingid", "Meetings");
        if (i == null) {
            return reply("0", "Only the creator can add the minutes");
        }
        i.put("Minutes", r.get("minutes"));
        i.put("Files", r.file(i.get("Files")));
        return reply("1", "Minutes added successfully");
    }
}
