// Stand-in for the club's web API: home-screen calls (notification counts, marking read, stars).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;

/** Handlers of the home grid's badges and ticker, the read marks and the starred items. */
class Home {

    /** Badge name (its key less "Count") and the item types it counts. */
    static final Map<String, String[]> BADGES = new LinkedHashMap<>();

    static {
        BADGES.put("Discussions", new String[]{"Discussions"});
        BADGES.put("BuyPost", new String[]{"BuyPost", "SellPost", "CompanyProfile"});
        BADGES.put("JobPost", new String[]{"JobPost"});
        BADGES.put("Meetings", new String[]{"Meetings"});
        BADGES.put("News", new String[]{"News"});
        BADGES.put("Polls", new String[]{"Polls"});
        BADGES.put("Events", new String[]{"Events"});
        BADGES.put("Messages", new String[]{"Messages"});
    }

    static void register(Backend b) {
        b.on("NotificationsCount", Home::counts);
        b.onMember("Delete_Topic_Wise_Notification", r -> readAll(r, topicTypes(r.get("topic")), "Notifications cleared"));
        b.onMember("DeleteAllNotifications", r -> readAll(r, new String[0], "All Notifications cleared"));
        b.on("MarkReadNotifications", Home::readOne);
        b.on("Stars", Home::star);
        b.on("ViewStarredItems", Home::starred);
    }

    /** The types behind a home tile's topic ("Business" = all business posts). */
    static String[] topicTypes(String topic) {
        String[] types = BADGES.get(topic.equalsIgnoreCase("Business") ? "BuyPost" : Store.type(topic));
        return types != null ? types : new String[]{Store.type(topic)};
    }

    static JsonObject counts(Backend.Req r) {
        JsonObject n = new JsonObject();
        for (Map.Entry<String, String[]> e : BADGES.entrySet()) {
            n.addProperty(e.getKey() + "Count", r.store.unread(r.memid(), e.getValue()).size());
        }
        return obj("code", "1", "TickerMessage", r.store.ticker, "Notifications", n);
    }

    /** Marks read every unread item of these types (all types when none) for the member. */
    static JsonObject readAll(Backend.Req r, String[] types, String message) {
        for (Store.Item i : r.store.unread(r.memid(), types)) {
            i.readBy.add(r.memid());
        }
        return reply("1", message);
    }

    static JsonObject readOne(Backend.Req r) {
        Store.Item i = Topics.item(r, "topicid");
        if (i == null) {
            return reply("0", "No Data Found");
        }
        i.readBy.add(r.memid());
        return reply("1", "Marked as read");
    }

    static JsonObject star(Backend.Req r) {
        Store.Item i = Topics.find(r, "item", "itemid");
        if (i == null) {
            return reply("0", "No Data Found");
        }
        if (r.get("what").equals("add")) {
            i.starredBy.add(r.memid());
            return reply("1", "Marked as a star");
        }
        if (r.get("what").equals("remove")) {
            i.starredBy.remove(r.memid());
            return reply("1", "Star removed");
        }
        return reply("0", "Unknown action " + r.get("what"));
    }

    static JsonObject starred(Backend.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid())) {
            if (i.starredBy.contains(r.memid())) {
                a.add(obj("ItemID", i.id, "Title", i.title(), "Type", i.type, "AccessLevel", i.access, "Starred", "y",
                        "CreatedBy", r.store.name(i.creator), "CreatorID", i.creator, "DateAdded", i.added));
            }
        }
        return list("StarredItems", a, "No Starred Available");
    }
}
