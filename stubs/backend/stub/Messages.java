// Stand-in for the club's web API: chat calls (invitation, list, accept, thread, send).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.Backend.list;
import static stub.Backend.obj;
import static stub.Backend.reply;
import static stub.Backend.set;

/**
 * Handlers of the messages screens. A chat is an item of type "Chats" by the inviting member, private
 * to the invitee, with a Status "Pending" or "Accepted"; its readBy marks the list's "Unread" rows.
 * Each message (the invitation text first) is an item of type "Messages" by its sender, private to
 * the other member, with its ChatID: the home grid's Messages badge counts those unread.
 */
class Messages {

    static void register(Backend b) {
        b.on("SendChatPermission", Messages::invite);
        b.on("PendingInvites", Messages::chats);
        b.on("AcceptInvite", Messages::accept);
        b.on("ViewChat", Messages::view);
        b.on("SendMessage", Messages::send);
    }

    static String other(Store.Item chat, String memberId) {
        return chat.creator.equals(memberId) ? chat.members.iterator().next() : chat.creator;
    }

    static boolean accepted(Store.Item chat) {
        return chat.get("Status").equals("Accepted");
    }

    /** The chat between member a (who must exist) and b, or null (SendChatPermission makes one per pair). */
    static Store.Item between(Store s, String a, String b) {
        for (Store.Item c : s.visible(a, "Chats")) {
            if (other(c, a).equals(b)) {
                return c;
            }
        }
        return null;
    }

    /** "Active" when an accepted chat joins the two members, else "Inactive" (the business and job responses). */
    static String chatStatus(Store s, String a, String b) {
        Store.Item c = between(s, a, b);
        return c != null && accepted(c) ? "Active" : "Inactive";
    }

    /** The chat's messages, oldest first. */
    static List<Store.Item> thread(Store s, Store.Item chat) {
        List<Store.Item> out = new ArrayList<>();
        for (Store.Item i : s.items) {
            if (i.type.equals("Messages") && i.get("ChatID").equals(chat.id)) {
                out.add(i);
            }
        }
        return out;
    }

    /** The chat and its messages are read by memid (the list's mark and the badge). */
    static List<Store.Item> read(Backend.Req r, Store.Item chat) {
        chat.readBy.add(r.memid());
        List<Store.Item> t = thread(r.store, chat);
        for (Store.Item m : t) {
            m.readBy.add(r.memid());
        }
        return t;
    }

    static void message(Backend.Req r, Store.Item chat, String text) {
        r.store.add("Messages", r.memid()).put("ChatID", chat.id).put("Message", text)
                .audience("private", "", other(chat, r.memid()), "");
        chat.readBy.clear();
        chat.readBy.add(r.memid());
    }

    static JsonObject invite(Backend.Req r) {
        String to = r.get("receiverID");
        if (r.member() == null || r.store.member(to) == null || to.equals(r.memid())) {
            return reply("0", "No Member Found");
        }
        if (between(r.store, r.memid(), to) != null) {
            return reply("0", "You are already connected with " + r.store.name(to));
        }
        Store.Item c = r.store.add("Chats", r.memid()).put("Status", "Pending");
        c.audience("private", "", to, "");
        message(r, c, r.get("inviteText"));
        return reply("1", "Invitation Sent Successfully");
    }

    /** The member's chats, newest first, each seen from the member: To is the other member. */
    static JsonObject chats(Backend.Req r) {
        JsonArray a = new JsonArray();
        for (Store.Item c : r.store.visible(r.memid(), "Chats")) {
            List<Store.Item> t = thread(r.store, c);
            String to = other(c, r.memid());
            String kind = accepted(c) ? "Active Chats List" : c.creator.equals(r.memid()) ? "Sent Invites Found" : "Pending Invites Found";
            a.add(obj("message", kind, "Type", accepted(c) ? "Chat" : "Invite", "ID", c.id, "FromID", r.memid(),
                    "FromName", r.store.name(r.memid()), "ToID", to, "ToName", r.store.name(to),
                    "Flag", c.readBy.contains(r.memid()) ? "Read" : "Unread", "LatestMessage", t.get(t.size() - 1).get("Message")));
        }
        return list("Invites", a, "No Messages Found");
    }

    static JsonObject accept(Backend.Req r) {
        Store.Item c = Topics.item(r, "pendingID", "Chats");
        if (c == null || c.creator.equals(r.memid())) {
            return reply("0", "No Invitation Found");
        }
        c.put("Status", "Accepted");
        read(r, c);
        return reply("1", "Invitation Accepted");
    }

    /** The thread, read by memid; code "2" while the invitation waits (the inviter's message is the one the app knows). */
    static JsonObject view(Backend.Req r) {
        Store.Item c = Topics.item(r, "chatID", "Chats");
        if (c == null) {
            return set(reply("0", "No Chat Found"), "Messages", new JsonArray());
        }
        if (!accepted(c)) {
            return reply("2", c.creator.equals(r.memid()) ? "Invite Acceptance Pending!" : "Accept the Invitation to Chat");
        }
        JsonArray a = new JsonArray();
        for (Store.Item m : read(r, c)) {
            a.add(obj("SenderID", m.creator, "From", r.store.name(m.creator), "Message", m.get("Message"), "MessageDate", m.added));
        }
        return list("Messages", a, "No Messages Found");
    }

    static JsonObject send(Backend.Req r) {
        Store.Item c = Topics.item(r, "chatID", "Chats");
        if (c == null || !accepted(c)) {
            return reply("0", "No Chat Found");
        }
        message(r, c, r.get("message"));
        return reply("1", "Message Sent");
    }
}
