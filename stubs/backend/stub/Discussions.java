// Stand-in for the club's web API: discussion calls (list, comments, add, edit).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;

/** Handlers of the discussions screens; the comments are the item's "Comments" list. */
class Discussions {

    /** Rows per page. Page n answers only its own rows: the app adds each answer to its list. */
    static final int PAGE = 10;

    static void register(Backend b) {
        b.on("ViewAllDiscussions", Discussions::all);
        b.on("ViewComments", r -> comments(Topics.find(r, "topic", "topicid")));
        b.on("InsertComments", Discussions::comment);
        b.on("AddDiscussion", Discussions::save);
        b.on("EditDiscussion", Discussions::save);
    }

    static JsonObject all(Backend.Req r) {
        List<Store.Item> items = r.store.visible(r.memid(), "Discussions");
        int page = r.get("page").matches("\\d+") ? Integer.parseInt(r.get("page")) : 1;
        JsonArray a = new JsonArray();
        for (Store.Item i : items.subList(Math.min(items.size(), Math.max(page - 1, 0) * PAGE), Math.min(items.size(), page * PAGE))) {
            a.add(obj("Topic", i.get("Topic"), "DiscussionID", i.id, "Date", i.added, "DateOnly", i.added.substring(0, 10),
                    "CreatedBy", r.store.name(i.creator), "AccessLevel", i.access, "Comments", i.list("Comments").size(),
                    "Starred", i.starred(r.memid()), "MemberID", i.creator));
        }
        return list("Discussions", a, "No Discussions Found");
    }

    static JsonObject comments(Store.Item i) {
        return i == null ? reply("0", "No Data Found") : list("Comments", Backend.GSON.toJsonTree(i.list("Comments")).getAsJsonArray(), "No Comments Yet");
    }

    /** Multipart: topic, topicid, MemberID, comment and an optional file (part userfile), kept as a "File" comment. */
    static JsonObject comment(Backend.Req r) {
        r.params.put("memid", r.get("MemberID"));
        Store.Item i = Topics.find(r, "topic", "topicid");
        String text = r.get("comment").trim();
        if (i == null || text.isEmpty() && r.files.isEmpty()) {
            return reply("0", i == null ? "No Data Found" : "Enter a comment");
        }
        for (Store.Upload f : r.files) {
            add(r, i, f.name, "File");
        }
        if (!text.isEmpty()) {
            add(r, i, text, "Text");
        }
        return reply("1", "Comment Added Successfully");
    }

    static void add(Backend.Req r, Store.Item i, String comment, String type) {
        String now = Store.now();
        i.list("Comments").add(obj("MemberID", r.memid(), "DateAdded", now, "PostedBy", r.store.name(r.memid()),
                "Comment", comment, "CommentType", type, "DateOnly", now.substring(0, 10)));
    }

    /** AddDiscussion, or EditDiscussion (key itemid) by the creator only; the audience is set anew from the form. */
    static JsonObject save(Backend.Req r) {
        boolean edit = r.params.containsKey("itemid");
        Store.Item i = edit ? Topics.own(r, "itemid", "Discussions") : null;
        if (edit && i == null) {
            return reply("0", "Only the creator can edit this discussion");
        }
        if (r.get("topic").trim().isEmpty()) {
            return reply("0", "Enter the Title");
        }
        i = edit ? r.audience(i) : r.newItem("Discussions");
        i.put("Topic", r.get("topic"));
        return reply("1", edit ? "Discussion Updated Successfully" : "Discussion Added Successfully");
    }
}
