// Stand-in for the club's web API: calls shared by all topic types (details, delete, RSVP).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static stub.Backend.obj;
import static stub.Backend.reply;
import static stub.Backend.set;

/** getTopicDetails, DeleteTopics and AddRemoveRSVP for every topic type, and the helpers other areas share. */
class Topics {

    /** Per type, the text keys its detail reply always carries ("" when the item has no such field). */
    static final Map<String, String[]> DETAIL_KEYS = new HashMap<>();

    static {
        DETAIL_KEYS.put("Discussions", new String[]{"Topic"});
        DETAIL_KEYS.put("Events", new String[]{"Title", "Venue", "Description", "StartDate", "EndDate", "StartTime",
                "EndTime", "EventType", "EventAmount", "FileName"});
        DETAIL_KEYS.put("Meetings", new String[]{"Title", "Venue", "StartDate", "EndDate", "StartTime", "EndTime",
                "Summary", "Minutes", "Agenda", "Files"});
        DETAIL_KEYS.put("News", new String[]{"NewsTitle", "NewsContent", "NewsDate"});
        DETAIL_KEYS.put("Polls", new String[]{"Question"});
    }

    static void register(Backend b) {
        b.on("getTopicDetails", Topics::details);
        b.on("DeleteTopics", Topics::delete);
        b.on("AddRemoveRSVP", Topics::rsvp);
    }

    /** The item whose id is sent under idKey, if its type is the one sent under typeKey and memid may see it. */
    static Store.Item find(Backend.Req r, String typeKey, String idKey) {
        return item(r, idKey, Store.type(r.get(typeKey)));
    }

    /** The item whose id is sent under idKey, if it is of one of these types (any, when none given) and memid may see it. */
    static Store.Item item(Backend.Req r, String idKey, String... types) {
        Store.Item i = typed(r.store.item(r.get(idKey)), types);
        return i != null && r.store.canSee(i, r.memid()) ? i : null;
    }

    /** The item whose id is sent under idKey, if it is of one of these types and memid created it. */
    static Store.Item own(Backend.Req r, String idKey, String... types) {
        Store.Item i = typed(r.store.item(r.get(idKey)), types);
        return i != null && i.creator.equals(r.memid()) ? i : null;
    }

    private static Store.Item typed(Store.Item i, String[] types) {
        return i != null && (types.length == 0 || Arrays.asList(types).contains(i.type)) ? i : null;
    }

    /** {"AccessLevel":..,"MemberList":[{"Data":"Member","MemberID":..,"Name":..}]}, the chosen members. */
    static JsonObject inviteList(Store s, Store.Item i) {
        JsonArray a = new JsonArray();
        for (String id : i.members) {
            a.add(obj("Data", "Member", "MemberID", id, "Name", s.name(id)));
        }
        return obj("AccessLevel", i.access, "MemberList", a);
    }

    /** Members who answered "Yes" (RSVP). */
    static int yesCount(Store.Item i) {
        int n = 0;
        for (String a : i.answers.values()) {
            n += a.equals("Yes") ? 1 : 0;
        }
        return n;
    }

    static JsonObject details(Backend.Req r) {
        Store.Item i = find(r, "topic", "topicid");
        if (i == null || !DETAIL_KEYS.containsKey(i.type)) {
            return reply("0", "No Data Found");
        }
        JsonObject d = i.fields.deepCopy();
        for (String k : DETAIL_KEYS.get(i.type)) {
            if (!d.has(k)) {
                d.addProperty(k, "");
            }
        }
        String me = r.memid(), name = r.store.name(i.creator);
        String answer = i.answers.containsKey(me) ? i.answers.get(me) : "";
        set(d, "CreatorID", i.creator, "InviteList", inviteList(r.store, i));
        switch (i.type) {
            case "Discussions":
                set(d, "CreatedBy", name, "Datetime_Added", i.added);
                break;
            case "Events":
                set(d, "DateTime_Added", i.added, "RSVPCount", yesCount(i), "RSVP", answer,
                        "Starred", i.starred(me));
                break;
            case "Meetings":
                set(d, "Datetime_Added", i.added, "MeetingID", i.id, "CreatedBy", name, "RSVPCount", yesCount(i), "RSVP", answer);
                break;
            case "News":
                set(d, "AddedBy", name);
                break;
            default:
                if (!d.has("Options")) {
                    d.add("Options", new JsonArray());
                }
                String voted = Polls.option(d, answer);
                set(d, "PollID", i.id, "AddedBy", i.creator, "Voted", answer.isEmpty() ? "n" : "y", "VoteOption", voted == null ? "" : voted);
        }
        return set(reply("1", "Data Found"), i.type, d);
    }

    /** memid's RSVP, status "Yes" or "No", to the item whose type is sent under "what" (Events, Meetings). */
    static JsonObject rsvp(Backend.Req r) {
        Store.Item i = find(r, "what", "itemid");
        String status = r.get("status");
        if (i == null || !status.matches("Yes|No")) {
            return reply("0", "No Data Found");
        }
        i.answers.put(r.memid(), status);
        return reply("1", status.equals("Yes") ? "You are attending" : "You are not attending");
    }

    /** Only the creator may delete an item. */
    static JsonObject delete(Backend.Req r) {
        Store.Item i = find(r, "item", "itemid");
        if (i == null) {
            return reply("0", "No Data Found");
        }
        if (!i.creator.equals(r.memid())) {
            return reply("0", "Only the creator can delete this");
        }
        r.store.items.remove(i);
        return reply("1", "Deleted successfully");
    }
}
