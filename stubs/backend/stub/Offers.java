// Stand-in for the club's web API: the members' offers.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;

/** AddOffer stores an offer (item type "Offers"); ViewOffers lists those the member may see. */
class Offers {

    static void register(Backend b) {
        b.onMember("AddOffer", Offers::add);
        b.on("ViewOffers", Offers::view);
    }

    static JsonObject add(Backend.Req r) {
        r.newItem("Offers").put("Title", r.get("title")).put("Description", r.get("description"));
        return reply("1", "Offer added successfully");
    }

    static JsonObject view(Backend.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Item i : r.store.visible(r.memid(), "Offers")) {
            a.add(obj("Title", i.get("Title"), "Description", i.get("Description"),
                    "CreatedBy", r.store.name(i.creator), "DateAdded", i.added));
        }
        return list("Offers", a, "No Offers Available");
    }
}
