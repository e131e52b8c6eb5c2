// Stand-in for the club's web API: news calls (list, add); an item's details come from Topics.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;

/** ViewAllNews and AddNews. */
class News {

    static void register(Backend b) {
        b.on("ViewAllNews", News::all);
        b.onMember("AddNews", News::add);
    }

    /** The news the member may see, newest first. */
    static JsonObject all(Backend.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), "News")) {
            a.add(obj("NewsID", i.id, "NewsTitle", i.get("NewsTitle"), "NewsDate", i.get("NewsDate"),
                    "NewsContent", i.get("NewsContent")));
        }
        return list("News", a, "No News Available");
    }

    /** The date is kept as a date column would keep it: the app's "2019/03/07" as "2019-03-07". */
    static JsonObject add(Backend.Req r) {
        r.newItem("News").put("NewsTitle", r.get("title")).put("NewsDate", r.get("date").replace('/', '-'))
                .put("NewsContent", r.get("content"));
        return reply("1", "News added successfully");
    }
}
