// Stand-in for the club's web API: its data. Starts from stubs/data.json (what the club's admins
// keep outside the app); all that the app posts is kept here in memory.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Members, groups, categories, states and the topic items, with the visibility rule: a Public item
 * is seen by every member; a Private one by its creator and the chosen members, groups and
 * categories.
 */
public class Store {

    /** Canonical item types; Store.type maps the app's other spellings (Event, Poll, Buy, ...) to these. */
    public static final String[] TYPES = {"Discussions", "Events", "Meetings", "News", "Polls", "BuyPost",
            "SellPost", "CompanyProfile", "JobPost", "Messages", "Albums"};

    /** A member; field names are the keys of data.json. */
    public static class Member {
        public String id, name, email, mobile, password, role;
        public String category = "", company = "", designation = "", address = "", stateid = "", cityid = "",
                pincode = "", business = "", contact = "Yes", position = "", title = "", photo = "", joined = "";
        public List<String> groups = new ArrayList<>();
        public boolean verified = true;
        /** The one of groups the member chose on the member-group screen, "" until then. */
        public String group = "";
        /** Set by the app: FCM token at sign-in, the last two sign-in times, the fpc flag of the last password set. */
        public String fcmToken, lastLogin, prevLogin, fpc;
        /** The member's CV (UpdateCV): industry, skills, experience and the uploaded file's name. */
        public String industry = "", skills = "", exp = "", cvFile = "";
    }

    /** A group, category, state or city: id and name (a state has its cities). */
    public static class Named {
        public String id, name;
        public List<Named> cities = new ArrayList<>();
    }

    /** A file part received by any call. */
    public static class Upload {
        public final String part, name, contentType;
        public final byte[] bytes;

        Upload(String part, String name, String contentType, byte[] bytes) {
            this.part = part;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return part + "=" + name + "(" + bytes.length + " bytes)";
        }
    }

    /**
     * A topic item of any type. fields holds its content under the reply keys the app reads
     * (e.g. "Title", "Venue", "NewsTitle", "Question", "Options").
     */
    public static class Item {
        public String type, id, creator, access = "Public", added;
        public final Set<String> members = new LinkedHashSet<>(), groups = new LinkedHashSet<>(),
                categories = new LinkedHashSet<>();
        public final JsonObject fields = new JsonObject();
        public final Set<String> readBy = new HashSet<>(), starredBy = new HashSet<>();
        /** One answer per member id: an RSVP ("Yes"/"No") or a poll vote (option id). */
        public final Map<String, String> answers = new HashMap<>();
        /** Named sub-lists (comments, responses, ...). */
        public final Map<String, List<JsonObject>> lists = new HashMap<>();

        /** A field as text, "" when absent. */
        public String get(String key) {
            JsonElement e = fields.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public Item put(String key, String value) {
            fields.addProperty(key, value == null ? "" : value);
            return this;
        }

        public List<JsonObject> list(String name) {
            List<JsonObject> l = lists.get(name);
            if (l == null) {
                lists.put(name, l = new ArrayList<>());
            }
            return l;
        }

        /** "y" when the member starred the item, else "n". */
        public String starred(String memberId) {
            return starredBy.contains(memberId) ? "y" : "n";
        }

        /** The item's heading, whatever its type calls it. */
        public String title() {
            for (String k : new String[]{"Title", "Topic", "NewsTitle", "Question", "AlbumName"}) {
                if (fields.has(k)) {
                    return get(k);
                }
            }
            return "";
        }

        /** Sets access ("private" in any case = Private, else Public) and the chosen ids ("1,2," lists). */
        public void audience(String access, String groupList, String memberList, String catList) {
            this.access = "private".equalsIgnoreCase(access.trim()) ? "Private" : "Public";
            ids(groups, groupList);
            ids(members, memberList);
            ids(categories, catList);
        }

        private static void ids(Set<String> into, String list) {
            into.clear();
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty() && !s.trim().equals("null")) {
                    into.add(s.trim());
                }
            }
        }
    }

    /** The shape of data.json. */
    static class Data {
        List<Member> members = new ArrayList<>();
        List<Named> groups = new ArrayList<>(), categories = new ArrayList<>(), states = new ArrayList<>();
        List<JsonObject> albums = new ArrayList<>();
        String ticker = "", storeVersion = "";
    }

    public final List<Member> members;
    public final List<Named> groups, categories, states;
    public final String ticker, storeVersion;
    public final List<Item> items = new ArrayList<>();
    public final List<Upload> uploads = new ArrayList<>();
    /** Last OTP sent per email. */
    public final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private int lastId;

    private Store(Data d) {
        members = d.members;
        groups = d.groups;
        categories = d.categories;
        states = d.states;
        ticker = d.ticker;
        storeVersion = d.storeVersion;
        for (JsonObject a : d.albums) {
            Item i = add("Albums", a.get("creator").getAsString());
            i.added = a.get("added").getAsString();
            i.audience(a.get("access").getAsString(), join(a, "groups"), join(a, "members"), join(a, "categories"));
            i.put("AlbumName", a.get("name").getAsString()).put("Desc", a.get("description").getAsString())
                    .put("CoverPhoto", a.get("cover").getAsString());
            JsonArray images = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("images")) {
                images.add(Backend.obj("Image", e.getAsString()));
            }
            i.fields.add("Images", images);
        }
    }

    private static String join(JsonObject o, String key) {
        StringBuilder b = new StringBuilder();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                b.append(e.getAsString()).append(',');
            }
        }
        return b.toString();
    }

    public static Store load(String dataFile) {
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            return new Store(Backend.GSON.fromJson(r, Data.class));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + dataFile, e);
        }
    }

    public static String now() {
        return date(System.currentTimeMillis());
    }

    /** "YYYY-MM-DD" */
    public static String today() {
        return now().substring(0, 10);
    }

    /** "YYYY-MM-DD hh:mm:ss" */
    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The canonical type for any spelling the app sends (case, plural, "Post"/"Profile" ignored). */
    public static String type(String alias) {
        for (String t : TYPES) {
            if (key(t).equals(key(alias))) {
                return t;
            }
        }
        return alias;
    }

    private static String key(String s) {
        s = s.toLowerCase().replace("post", "").replace("profile", "").trim();
        return s.endsWith("s") ? s.substring(0, s.length() - 1) : s;
    }

    // ---- members

    public Member member(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** The member with this email (any case) or mobile number, or null. */
    public Member find(String emailOrMobile) {
        for (Member m : members) {
            if (m.email.equalsIgnoreCase(emailOrMobile.trim()) || m.mobile.equals(emailOrMobile.trim())) {
                return m;
            }
        }
        return null;
    }

    public String name(String memberId) {
        Member m = member(memberId);
        return m == null ? "" : m.name;
    }

    public Member addMember(String name, String email, String mobile, String role) {
        Member m = new Member();
        int max = 0;
        for (Member o : members) {
            max = Math.max(max, Integer.parseInt(o.id));
        }
        m.id = String.valueOf(max + 1);
        m.name = name;
        m.email = email;
        m.mobile = mobile;
        m.role = role;
        m.joined = now();
        members.add(m);
        return m;
    }

    /** Makes a new OTP for the member, keeps it and "sends" it (prints it). */
    public String newOtp(Member m) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(m.email, otp);
        System.out.println("stand-in: SMS to " + m.mobile + " (" + m.email + "): your OTP is " + otp);
        return otp;
    }

    public String cityName(String cityId) {
        for (Named s : states) {
            for (Named c : s.cities) {
                if (c.id.equals(cityId)) {
                    return c.name;
                }
            }
        }
        return "";
    }

    // ---- items

    /** A new Public item of this type by creator, dated now; the creator has read it. */
    public Item add(String type, String creator) {
        Item i = new Item();
        i.type = type(type);
        i.id = String.valueOf(++lastId);
        i.creator = creator;
        i.added = now();
        i.readBy.add(creator);
        items.add(i);
        return i;
    }

    public Item item(String id) {
        for (Item i : items) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }

    public boolean canSee(Item i, String memberId) {
        Member m = member(memberId);
        if (m == null) {
            return false;
        }
        if (!"Private".equals(i.access) || memberId.equals(i.creator) || i.members.contains(memberId)
                || i.categories.contains(m.category)) {
            return true;
        }
        for (String g : m.groups) {
            if (i.groups.contains(g)) {
                return true;
            }
        }
        return false;
    }

    /** Items of these types (all types when none given) the member may see, newest first. */
    public List<Item> visible(String memberId, String... types) {
        List<String> wanted = new ArrayList<>();
        for (String t : types) {
            wanted.add(type(t));
        }
        List<Item> out = new ArrayList<>();
        for (Item i : items) {
            if ((wanted.isEmpty() || wanted.contains(i.type)) && canSee(i, memberId)) {
                out.add(i);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** The visible items of these types that the member has not read. */
    public List<Item> unread(String memberId, String... types) {
        List<Item> out = visible(memberId, types);
        out.removeIf(i -> i.readBy.contains(memberId));
        return out;
    }
}
