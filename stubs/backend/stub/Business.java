// Stand-in for the club's web API: business posts (buy, sell, company profile), their responses.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;
import static stub.Backend.set;

/**
 * Handlers of the business calls. A post is an item of type BuyPost, SellPost or CompanyProfile
 * with the fields Title, Requirements, FileName and Category ("Corporate" or "Normal"). Jobs.java
 * shares its list rows and its responses.
 */
class Business {

    static final String[] TYPES = {"BuyPost", "SellPost", "CompanyProfile"};

    static void register(Backend b) {
        b.onMember("ViewAllPosts", r -> posts(r, "", false));
        b.onMember("SearchBusinessPost", r -> posts(r, r.get("searchdata").trim().toLowerCase(), false));
        b.onMember("ViewMyPosts", r -> posts(r, "", true));
        b.on("ViewPostWhere", Business::details);
        b.on("AddBuyPost", r -> add(r, "BuyPost"));
        b.on("AddSellPost", r -> add(r, "SellPost"));
        b.on("AddCompanyProfile", r -> add(r, "CompanyProfile"));
        b.on("EditBusinessPost", Business::edit);
        b.on("BusinessResponse", Business::respond);
        b.on("ViewBusinessResponse", r -> responses(r, post(r), "responses", "Responses", true));
    }

    /** "Corporate" or "Normal" (any other value sent as type). */
    static String category(String type) {
        return type.equalsIgnoreCase("Corporate") ? "Corporate" : "Normal";
    }

    /**
     * The visible posts of the category sent as type, with search in the title or text (ViewAllPosts,
     * SearchBusinessPost), or the member's own (ViewMyPosts). One row carries the keys of all three lists.
     */
    static JsonObject posts(Backend.Req r, String search, boolean mine) {
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), TYPES)) {
            if (i.get("Category").equals(category(r.get("type"))) && (!mine || i.creator.equals(r.memid()))
                    && (i.get("Title") + "|" + i.get("Requirements")).toLowerCase().contains(search)) {
                a.add(set(row(r, i, type(i)), "ContactDisplay", i.get("ContactDisplay")));
            }
        }
        return list(mine ? "MyPosts" : "AllPosts", a, "No Post Found");
    }

    /** A business post's or job's row with the keys the post and job lists share (the caller adds the rest). */
    static JsonObject row(Backend.Req r, Store.Item i, String type) {
        String name = r.store.name(i.creator);
        return obj("ID", i.id, "Title", i.get("Title"), "CreatedBy", name, "MemberName", name,
                "Requirements", i.get("Requirements"), "DateAdded", i.added, "DateOnly", i.added.substring(0, 10),
                "Type", type, "AccessLevel", i.access, "Starred", i.starred(r.memid()),
                "MemberID", i.creator, "CreatorID", i.creator);
    }

    /** The type as the app spells it: Buy, Sell, CompanyProfile. */
    static String type(Store.Item i) {
        return i.type.replace("Post", "");
    }

    /** The post sent as postid, if it is a business post the member may see. */
    static Store.Item post(Backend.Req r) {
        return Topics.item(r, "postid", TYPES);
    }

    static JsonObject details(Backend.Req r) {
        Store.Item i = post(r);
        if (i == null) {
            return reply("0", "No Data Found");
        }
        JsonObject d = obj("ID", i.id, "Title", i.get("Title"), "CreatedBy", r.store.name(i.creator),
                "CreatorEmail", r.store.member(i.creator).email, "DateAdded", i.added, "Type", type(i),
                "AccessLevel", i.access, "FileName", i.get("FileName"), "Starred", i.starred(r.memid()));
        return set(reply("1", "Data Found"), "PostDetails", obj("Details", d));
    }

    static JsonObject add(Backend.Req r, String type) {
        if (r.member() == null || r.get("title").trim().isEmpty() || r.get("description").trim().isEmpty()) {
            return reply("0", "Enter the title and description");
        }
        Store.Item i = r.newItem(type);
        i.put("Title", r.get("title")).put("Requirements", r.get("description")).put("Category", category(r.get("type")))
                .put("ContactDisplay", r.get("contactdisplay")).put("FileName", r.file(""));
        return reply("1", "Post added successfully");
    }

    /** Only the creator may edit; title, text and audience change. */
    static JsonObject edit(Backend.Req r) {
        Store.Item i = Topics.own(r, "postid", TYPES);
        if (i == null) {
            return reply("0", "Only the creator can edit this post");
        }
        i.put("Title", r.get("title")).put("Requirements", r.get("description"));
        i.audience(r.get("access_level"), r.get("grouplist"), "", "");
        return reply("1", "Post updated");
    }

    static JsonObject respond(Backend.Req r) {
        Store.Item i = post(r);
        if (i == null || r.get("comment").trim().isEmpty()) {
            return reply("0", i == null ? "No Data Found" : "Enter your response");
        }
        i.list("responses").add(response(r, r.get("comment")));
        return reply("1", "Response sent");
    }

    /** memid's response (to a post, or application to a job) with this text, dated today. */
    static JsonObject response(Backend.Req r, String comment) {
        return obj("DateOnly", Store.today(), "Comment", comment, "MemberID", r.memid(), "MemberName", r.store.name(r.memid()));
    }

    /**
     * The responses of item i (under listName) that memid may see, with their chat status, as the list
     * replyKey: its creator sees every one; another member their own, and the creator's when creatorsToo.
     */
    static JsonObject responses(Backend.Req r, Store.Item i, String listName, String replyKey, boolean creatorsToo) {
        if (i == null) {
            return reply("0", "No Data Found");
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : i.list(listName)) {
            String by = c.get("MemberID").getAsString();
            if (i.creator.equals(r.memid()) || by.equals(r.memid()) || creatorsToo && by.equals(i.creator)) {
                a.add(set(c.deepCopy(), "ChatStatus", Messages.chatStatus(r.store, r.memid(), by)));
            }
        }
        return list(replyKey, a, "No Responses Found");
    }
}
