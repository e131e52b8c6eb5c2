// Stand-in for the club's web API: the photo albums (kept by the admins in data.json, loaded by
// Store as items of type "Albums") and their photos.
package stub;

import com.google.gson.JsonArray;

import static stub.Backend.list;
import static stub.Backend.obj;

/** Handlers of the gallery: the albums the member may see, and one album's photos. */
class Gallery {

    static void register(Backend b) {
        b.on("Albums", r -> {
            JsonArray a = new JsonArray();
            for (Store.Item i : r.store.visible(r.memid(), "Albums")) {
                a.add(obj("AlbumID", i.id, "AlbumName", i.get("AlbumName"), "Desc", i.get("Desc"), "AccessLevel", i.access,
                        "CreatorName", r.store.name(i.creator), "CoverPhoto", i.get("CoverPhoto")));
            }
            return list("Albums", a, "No Album Found");
        });
        b.on("AlbumData", r -> {
            Store.Item i = Topics.item(r, "albumid", "Albums");
            return list("Images", i != null ? i.fields.getAsJsonArray("Images") : new JsonArray(), "No Image Found");
        });
    }
}
