// Stand-in for the club's web API: the member's own profile (details, update, states and cities,
// the member's group).
package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;
import static stub.Backend.set;

/** Handlers of the profile screen and the member-group screen. */
class Profile {

    static void register(Backend b) {
        b.on("MyProfile", Profile::myProfile);
        b.on("UpdateProfile", Profile::update);
        b.on("StateList", r -> list("States", Members.named(r.store.states, "ID", "City"), "No State Found"));
        b.on("CityList", r -> {
            Store.Named s = find(r.store.states, r.get("stateid"));
            return list("Cities", Members.named(s == null ? new ArrayList<>() : s.cities, "ID", "City"), "No City Found");
        });
        b.on("MemberGroupList", Profile::memberGroup);
        b.on("SelectGroup", Profile::selectGroup);
    }

    static Store.Named find(List<Store.Named> list, String id) {
        for (Store.Named n : list) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    static String groupName(Store s, String groupId) {
        Store.Named g = find(s.groups, groupId);
        return g == null ? "" : g.name;
    }

    static JsonObject myProfile(Backend.Req r) {
        Store.Member m = r.member();
        if (m == null) {
            return reply("0", "No Data Found");
        }
        JsonObject p = obj("Name", m.name, "Address", m.address, "Email", m.email, "Mobile", m.mobile, "Photo", m.photo,
                "StateID", m.stateid, "CityID", m.cityid,
                "Group", groupName(r.store, m.group), "Designation", m.designation,
                "Company", m.company, "HideContact", "No".equals(m.contact) ? "1" : "0", "Pincode", m.pincode,
                "Title", m.title);
        return set(reply("1", "Data Found"), "MyProfile", p);
    }

    /** Keys left out (title or hidecontact while untouched on the screen, the photo) keep their stored value. */
    static JsonObject update(Backend.Req r) {
        Store.Member m = r.member();
        if (m == null || r.get("fname").trim().isEmpty()) {
            return reply("0", "Profile not updated");
        }
        m.title = r.params.containsKey("title") ? r.get("title") : m.title;
        m.name = r.get("fname").trim();
        m.address = r.get("address");
        m.stateid = r.get("stateid");
        m.cityid = r.get("cityid");
        m.pincode = r.get("pincode");
        m.email = r.get("email");
        m.mobile = r.get("mobile");
        m.contact = r.params.containsKey("hidecontact") ? (r.get("hidecontact").equals("1") ? "No" : "Yes") : m.contact;
        m.photo = r.file(m.photo);
        return reply("1", "Profile updated successfully");
    }

    /** The member's chosen group, else the first of theirs. */
    static JsonObject memberGroup(Backend.Req r) {
        Store.Member m = r.member();
        if (m == null || m.groups.isEmpty()) {
            return reply("0", "No Group Found");
        }
        String id = m.group.isEmpty() ? m.groups.get(0) : m.group;
        return set(reply("1", "Data Found"), "MemberGroups", obj("GroupID", id, "GroupName", groupName(r.store, id)));
    }

    static JsonObject selectGroup(Backend.Req r) {
        Store.Member m = r.member();
        if (m == null || !m.groups.contains(r.get("grpid"))) {
            return reply("0", "Not a group of the member");
        }
        m.group = r.get("grpid");
        return reply("1", "Group selected");
    }
}
