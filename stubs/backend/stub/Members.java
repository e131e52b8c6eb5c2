// Stand-in for the club's web API: member calls (sign-in, guest registration and OTP, passwords,
// the member/group/category lists).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;
import static stub.Backend.set;

/** Handlers of the member and sign-in calls. */
class Members {

    static void register(Backend b) {
        b.on("Login", Members::login);
        b.on("GuestRegistration", Members::guestRegistration);
        b.on("VerifyOTP", Members::verifyOtp);
        b.on("ResendOTP", Members::resendOtp);
        b.on("Forgotpassword", Members::forgotPassword);
        b.on("FirstPasswordChange", Members::passwordChange);
        b.on("AllCategories", r -> list("Categories", named(r.store.categories, "CatID", "CategoryName"), "Categories not available"));
        b.on("AllGroups", Members::myGroups);
        b.on("CompleteMembers", Members::completeMembers);
        b.on("ViewAllMembers", r -> directory(r, "", ""));
        b.on("SearchMembers", r -> directory(r, r.get("searchdata"), ""));
        b.on("NewMembers", Members::newMembers);
    }

    /** A member as the directory shows it (MemberListModel keys). */
    static JsonObject card(Store s, Store.Member m) {
        return obj("MemberID", m.id, "Name", m.name, "Email", m.email, "Mobile", m.mobile, "Designation", m.designation,
                "Company", m.company, "City", s.cityName(m.cityid), "Pincode", m.pincode, "PrimaryBusiness", m.business,
                "ContactDisplay", m.contact, "Position", m.position);
    }

    /** Verified members who are not guests (role "4"). */
    static List<Store.Member> club(Store s) {
        List<Store.Member> out = new ArrayList<>();
        for (Store.Member m : s.members) {
            if (m.verified && !"4".equals(m.role)) {
                out.add(m);
            }
        }
        return out;
    }

    static JsonArray named(List<Store.Named> list, String idKey, String nameKey) {
        JsonArray a = new JsonArray();
        for (Store.Named n : list) {
            a.add(obj(idKey, n.id, nameKey, n.name));
        }
        return a;
    }

    static JsonObject login(Backend.Req r) {
        Store.Member m = r.store.find(r.get("email"));
        if (m == null || !m.email.equalsIgnoreCase(r.get("email").trim()) || !r.get("password").equals(m.password)) {
            return reply("0", "Invalid Email or Password");
        }
        if (!m.verified) {
            return reply("0", "Account not verified. Enter the OTP sent to your mobile");
        }
        m.fcmToken = r.get("fcm_token");
        m.prevLogin = m.lastLogin;
        m.lastLogin = Store.now();
        JsonObject o = set(reply("1", "Login Successful"), "Role", m.role, "Category", m.category);
        for (Map.Entry<String, JsonElement> e : card(r.store, m).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    static JsonObject guestRegistration(Backend.Req r) {
        String name = r.get("fname").trim(), email = r.get("email").trim(), mobile = r.get("mobile").trim();
        if (name.isEmpty() || !email.contains("@")) {
            return reply("0", "Enter a valid Name and Email");
        }
        if (!mobile.matches("\\d{10}")) {
            return reply("0", "Enter a valid 10 digit Mobile Number");
        }
        Store.Member m = r.store.find(email);
        if (m == null) {
            m = r.store.find(mobile);
        }
        if (m != null && m.verified) {
            return reply("0", "Email or Mobile Number already registered");
        }
        if (m == null) {
            m = r.store.addMember(name, email, mobile, "4");
            m.verified = false;
        }
        m.photo = r.file(m.photo);
        r.store.newOtp(m);
        return reply("1", "OTP sent to your Mobile Number " + mobile);
    }

    /** Key mobile may carry the mobile number or the email. */
    static JsonObject verifyOtp(Backend.Req r) {
        Store.Member m = r.store.find(r.get("mobile"));
        if (m == null) {
            return reply("0", "Mobile Number not registered");
        }
        if (!r.get("otp").trim().equals(r.store.otps.get(m.email))) {
            return reply("0", "Invalid OTP");
        }
        m.verified = true;
        return set(reply("1", "OTP Verified"), "MemberID", m.id);
    }

    static JsonObject resendOtp(Backend.Req r) {
        Store.Member m = r.store.find(r.get("email"));
        if (m == null) {
            return reply("0", "Email not registered");
        }
        r.store.newOtp(m);
        return reply("1", "OTP sent again to your Mobile Number");
    }

    static JsonObject forgotPassword(Backend.Req r) {
        Store.Member m = r.store.find(r.get("email"));
        if (m == null) {
            return reply("0", "Email not registered");
        }
        if (!m.verified) {
            r.store.newOtp(m);
            return reply("2", "Account not verified. Enter the OTP sent to your Mobile Number");
        }
        System.out.println("stand-in: mail to " + m.email + ": your password is " + m.password);
        return reply("1", "Password sent to your registered Email");
    }

    static JsonObject passwordChange(Backend.Req r) {
        Store.Member m = r.member();
        if (m == null || !m.verified || r.get("npass").isEmpty()) {
            return reply("0", "Password not changed");
        }
        m.password = r.get("npass");
        m.fpc = r.get("fpc");
        return reply("1", "Password changed successfully");
    }

    static JsonObject completeMembers(Backend.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Member m : club(r.store)) {
            if (!m.id.equals(r.memid())) {
                a.add(obj("MemberID", m.id, "Name", m.name));
            }
        }
        return list("Members", a, "Members not available");
    }

    /** The asking member's groups (for My groups and for the audience checklists of the forms). */
    static JsonObject myGroups(Backend.Req r) {
        Store.Member m = r.member();
        List<Store.Named> mine = new ArrayList<>();
        for (Store.Named g : r.store.groups) {
            if (m != null && m.groups.contains(g.id)) {
                mine.add(g);
            }
        }
        return list("Groups", named(mine, "GroupID", "GroupName"), "Groups not available");
    }

    /**
     * The directory (of the group with this id, when given), or its members with search in a name,
     * email, mobile, company, designation, city or business.
     */
    static JsonObject directory(Backend.Req r, String search, String group) {
        search = search.trim().toLowerCase();
        JsonArray a = new JsonArray();
        for (Store.Member m : club(r.store)) {
            String text = (m.name + "|" + m.email + "|" + m.mobile + "|" + m.company + "|" + m.designation + "|"
                    + r.store.cityName(m.cityid) + "|" + m.business).toLowerCase();
            if (text.contains(search) && (group.isEmpty() || m.groups.contains(group))) {
                a.add(card(r.store, m));
            }
        }
        return list("Members", a, "No Member Found");
    }

    /** Members who joined since the asking member's previous sign-in (without one: in the last 30 days). */
    static JsonObject newMembers(Backend.Req r) {
        Store.Member me = r.member();
        if (me == null) {
            return reply("0", "No New Member Found");
        }
        String since = me.prevLogin != null ? me.prevLogin : Store.date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        JsonArray a = new JsonArray();
        for (Store.Member m : r.store.members) {
            if (m.verified && !m.id.equals(me.id) && m.joined.compareTo(since) > 0) {
                a.add(obj("MemberID", m.id, "Name", m.name));
            }
        }
        return list("NewMembers", a, "No New Member Found");
    }
}
