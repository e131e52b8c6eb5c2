/*
 * Robolectric tests of chat invitations, the messages list, accepting an invite, the message
 * thread and sending, between signed-in members. The app talks to the backend over HTTP. post()
 * plays the other member's phone by sending form calls straight to backend.url(), and chat() uses
 * it to set up an invitation, accepted or not. Tests sign in, open the messages tile with
 * openMessages, and check both rows and store items. switchTo signs a second member into the same
 * app. Refreshes are triggered by idling the main looper five seconds.
 */
package in.prometheus.whef;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import in.prometheus.whef.Directory.DirectoryFragment;
import in.prometheus.whef.Messages.InvitationAcceptFragment;
import in.prometheus.whef.Messages.MessagesFragment;
import in.prometheus.whef.Messages.MyMessagesFragment;
import in.prometheus.whef.Messages.SendMessageFragment;
import in.prometheus.whef.Messages.SendMessageFragmentTwo;
import in.prometheus.whef.Utilities.SharedPref;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 18: chat invitations, the messages list, accepting, the thread and sending, between two members. */
public class MessagesTest extends TestBase {

    /** Ravi opens Neha's row in the directory and taps its message button; returns MainActivity. */
    private FragmentActivity inviteNehaFromTheDirectory() {
        // signIn returns an Activity; the cast gives access to the support fragment manager that
        // current() reads.
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        main.findViewById(R.id.directory).performClick();
        View member = row(recycler(main, R.id.recycler_view), "Neha Rao");
        // The member row is clicked before its message_personally button is clicked.
        member.performClick();
        member.findViewById(R.id.message_personally).performClick();
        return main;
    }

    @Test
    public void inviteFromTheDirectoryOpensTheListAndRaisesTheInviteesBadge() {
        FragmentActivity main = inviteNehaFromTheDirectory();
        assertTrue(current(main) instanceof SendMessageFragmentTwo);
        View form = current(main).getView();
        assertShows(form, "Send the Invitation to Neha Rao");
        // The invitation form comes prefilled with this text, line break included.
        String text = "Namaste, \nNeha Raoji I would like to connect with you..";
        assertEquals(text, ((EditText) form.findViewById(R.id.edit_text)).getText().toString());
        form.findViewById(R.id.send_image).performClick();
        waitForToast("Invitation Sent Successfully");
        assertTrue(current(main) instanceof MessagesFragment);
        // The list row shows the invite text without its line break.
        assertShows(row(recycler(main, R.id.recycler_view_messages), "Neha Rao"), "Namaste, Neha Raoji I would like to connect with you..");
        // The chat is visible to its creator, member 2, and the invitation message to the invitee,
        // member 3.
        Store.Item chat = backend.store().visible("2", "Chats").get(0), invite = backend.store().visible("3", "Messages").get(0);
        assertEquals("2 [3] Pending " + text, chat.creator + " " + chat.members + " " + chat.get("Status") + " " + invite.get("Message"));

        // The invitee's home screen shows a count of 1 once the pending invitations load.
        View home = current((FragmentActivity) switchTo("neha@club.example", "neha123")).getView();
        TextView badge = home.findViewById(R.id.messages_count);
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void chatIconListsTheMembersSearchesAndInvitesOne() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        openTile(main, R.id.messages, MessagesFragment.class);
        current(main).getView().findViewById(R.id.chat_icon).performClick();
        assertTrue(current(main) instanceof SendMessageFragment);
        View picker = current(main).getView();
        RecyclerView list = recycler(picker, R.id.recycler_view);
        row(list, "Karan Desai");
        // A search with no match shows a toast and leaves the list as it was.
        type(picker, R.id.edit_search_data, "nobody here");
        picker.findViewById(R.id.search_btn).performClick();
        waitForToast("No Member Found");
        type(picker, R.id.edit_search_data, "neha");
        picker.findViewById(R.id.search_btn).performClick();
        // The wait ends once the non-matching member's row is gone, proving the list was filtered.
        waitFor("search", () -> find(laidOut(list), "Karan Desai") == null);
        row(list, "Neha Rao").performClick();
        assertTrue(current(main) instanceof SendMessageFragmentTwo);
        assertShows(current(main).getView(), "Send the Invitation to Neha Rao");
        current(main).getView().findViewById(R.id.send_image).performClick();
        waitForToast("Invitation Sent Successfully");
        // Sending from the picker makes a chat whose only member is invitee 3.
        assertEquals("[3]", backend.store().visible("2", "Chats").get(0).members.toString());
    }

    @Test
    public void listShowsEachChatWithTheOtherMemberAndLatestMessageUnreadMarkedAndRefreshes() throws Exception {
        // An accepted chat between members 2 and 3, then a message from 2. The signed-in member 3
        // therefore sees it as Unread with that latest text.
        String ravi = chat("2", "3", true);
        post("SendMessage", "memid", "2", "chatID", ravi, "receiverID", "3", "message", "Agenda is out");
        // Member 3's own invitation to 4 is listed with its invite text and without the Unread
        // mark.
        chat("3", "4", false);
        FragmentActivity main = (FragmentActivity) signIn("neha@club.example", "neha123");
        RecyclerView list = openMessages(main);
        View chat = row(list, "Ravi Shah"), invite = row(list, "Karan Desai");
        assertEquals("[Karan Desai, Namaste 4]", texts(invite).toString());
        assertEquals("[Ravi Shah, Agenda is out, Unread]", texts(chat).toString());
        post("SendMessage", "memid", "2", "chatID", ravi, "receiverID", "3", "message", "Venue is Pune");
        // Idling five seconds lets the list's timed refresh run, which brings in the newer
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("refresh", () -> texts(row(list, "Ravi Shah")).contains("Venue is Pune"));
    }

    @Test
    public void aScrolledListMarksOnlyUnreadRowsAndKeepsItsPlaceOnRefresh() throws Exception {
        // Size 13 lets indexes 1 to 12 be used as member numbers directly.
        String[] chats = new String[13];
        for (int n = 1; n <= 12; n++) {
            String id = backend.store().addMember("Member " + n, "member" + n + "@club.example", "90000000" + n, "Member").id;
            // Even members get accepted chats with no messages; odd members leave pending invites,
            // and the list must mark only those Unread.
            chats[n] = chat(id, "3", n % 2 == 0);
        }
        FragmentActivity main = (FragmentActivity) signIn("neha@club.example", "neha123");
        RecyclerView list = openMessages(main);
        row(list, "Member 12", 150);
        // Scrolls 30 pixels at a time until the end. On each step every attached row's member
        // number decides whether Unread must be present, so off-screen rows are checked as they
        // appear.
        do {
            list.scrollBy(0, 30);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int n = Integer.parseInt(texts(row).get(0).substring("Member ".length()));
                assertEquals(texts(row).toString(), n % 2 == 1, texts(row).contains("Unread"));
            }
        } while (list.canScrollVertically(1));
        // A new message in member 2's chat, sent by that chat's creator.
        post("SendMessage", "memid", backend.store().item(chats[2]).creator, "chatID", chats[2], "receiverID", "3", "message", "Venue is Pune");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the refresh the message must be found in a viewport of the same size, so the list
        // kept its scrolled place.
        waitFor("refresh", () -> find(laidOut(list, 480, 150), "Venue is Pune") != null);
    }

    @Test
    public void leavingTheInvitationWhileItIsSentKeepsTheAppRunning() {
        FragmentActivity main = inviteNehaFromTheDirectory();
        current(main).getView().findViewById(R.id.send_image).performClick();
        // Going back before the invitation's reply arrives; the send still reaches the store and
        // the directory comes back.
        main.onBackPressed();
        waitFor("the invitation", () -> !backend.store().visible("2", "Chats").isEmpty());
        assertTrue(current(main) instanceof DirectoryFragment);
    }

    @Test
    public void leavingTheListOrTheChatWhileACallIsOnItsWayKeepsTheAppRunning() throws Exception {
        // A pending invite from 2 and an accepted chat from 4, both involving signed-in member 2.
        chat("2", "3", false);
        chat("4", "2", true);
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        // The pending chat is opened and left at once, while its call is still on its way.
        row(openMessages(main), "Neha Rao").performClick();
        main.onBackPressed();
        waitFor("the pending chat", () -> true);
        assertTrue(current(main) instanceof MessagesFragment);

        row(recycler(main, R.id.recycler_view_messages), "Karan Desai").performClick();
        View screen = current(main).getView();
        // Waits for the thread to load, shown by the invite text "Namaste 2", before sending.
        row(recycler(main, R.id.recycler_view_my_messages), "Namaste 2");
        // The send call errors while the screen is being left.
        failing("SendMessage");
        type(screen, R.id.edit_text_message, "See you at the meet");
        screen.findViewById(R.id.send_message_btn).performClick();
        main.onBackPressed();
        waitFor("the send", () -> true);
        assertTrue(current(main) instanceof MessagesFragment);

        RecyclerView list = recycler(main, R.id.recycler_view_messages);
        row(list, "Karan Desai");
        // The list's refresh call errors; the row already drawn must still open the thread.
        failing("PendingInvites");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        find(laidOut(list), "Karan Desai").performClick();
        // Runs the click's fragment transaction so current() sees the thread screen.
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor("the refresh", () -> true);
        assertTrue(current(main) instanceof MyMessagesFragment);
    }

    @Test
    public void senderWaitsAndInviteeAcceptsIntoTheChat() throws Exception {
        String id = chat("2", "3", false);
        FragmentActivity ravi = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        row(openMessages(ravi), "Neha Rao").performClick();
        // The sender's tap on a pending chat shows the waiting screen rather than the thread.
        waitForToast("Invite Acceptance Pending!");
        assertTrue(current(ravi) instanceof InvitationAcceptFragment);
        assertShows(current(ravi).getView(), "Chat with :Neha Rao");
        assertShows(current(ravi).getView(), "Waiting for Neha Raoji to accept your invitation");

        FragmentActivity neha = (FragmentActivity) switchTo("neha@club.example", "neha123");
        row(openMessages(neha), "Ravi Shah").performClick();
        waitForToast("Accept the Invitation to Chat");
        View invitation = current(neha).getView();
        assertShows(invitation, "Ravi Shahji wants to start conversation");
        assertShows(invitation, "Namaste 3");
        // Accepting opens the thread and sets the stored chat status to Accepted.
        invitation.findViewById(R.id.accept_invite).performClick();
        waitFor("chat", () -> current(neha) instanceof MyMessagesFragment);
        row(recycler(neha, R.id.recycler_view_my_messages), "Namaste 3");
        assertEquals("Accepted", backend.store().item(id).get("Status"));
    }

    @Test
    public void chatShowsOwnAndOtherMessagesOnTheirSidesScrolledToTheNewestAndIsRead() throws Exception {
        String id = chat("2", "3", true);
        for (int n = 1; n <= 20; n++) {
            // Messages alternate: odd ones from 2, even ones from 3, the signed-in member, so
            // "Message 20" is that member's own.
            String from = n % 2 == 0 ? "3" : "2";
            post("SendMessage", "memid", from, "chatID", id, "receiverID", from.equals("2") ? "3" : "2", "message", "Message " + n);
        }
        FragmentActivity main = (FragmentActivity) signIn("neha@club.example", "neha123");
        row(openMessages(main), "Ravi Shah").performClick();
        assertTrue(current(main) instanceof MyMessagesFragment);
        RecyclerView thread = recycler(main, R.id.recycler_view_my_messages);
        View mine = row(thread, "Message 20"), theirs = row(thread, "Message 19");
        // The member's own messages use receiver_card_view; the other side's use sender_card_view
        // with the sender's name.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.receiver_card_view).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.sender_card_view).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.sender_card_view).getVisibility());
        assertShows(theirs, "Ravi Shah");
        // Opening the thread records a read by member 3.
        assertTrue(backend.store().item(id).readBy.contains("3"));
    }

    @Test
    public void sentMessageShowsInTheThreadAndUnreadInTheOthersListAndBadge() throws Exception {
        chat("2", "3", true);
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        row(openMessages(main), "Neha Rao").performClick();
        View screen = current(main).getView();
        RecyclerView thread = recycler(main, R.id.recycler_view_my_messages);
        screen.findViewById(R.id.send_message_btn).performClick();
        // An empty box is refused locally with a toast before any call is made.
        assertEquals("Enter the Message!", lastToast());
        EditText box = screen.findViewById(R.id.edit_text_message);
        box.setText("See you at the meet");
        screen.findViewById(R.id.send_message_btn).performClick();
        // The sent message is shown at once as the member's own, and the box is emptied.
        assertEquals(View.VISIBLE, row(thread, "See you at the meet").findViewById(R.id.receiver_card_view).getVisibility());
        assertEquals("", box.getText().toString());

        main = (FragmentActivity) switchTo("neha@club.example", "neha123");
        TextView badge = current(main).getView().findViewById(R.id.messages_count);
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        // The receiver's badge counts one unread chat, and the row carries the latest text marked
        // Unread.
        assertEquals("1", badge.getText().toString());
        assertEquals("[Ravi Shah, See you at the meet, Unread]", texts(row(openMessages(main), "Ravi Shah")).toString());
    }

    // ---- helpers

    /** Logs the signed-in member out, as the settings screen does, and signs the other one in. */
    private Activity switchTo(String email, String password) {
        // Sets the same flag the settings screen sets on logout, so the next signIn starts from
        // the sign-in screen.
        SharedPref.putSharedPreferenceForString(context, "LOGGED_OUT", "LOGGED_OUT");
        // The last sign-in's permission request is still queued: signIn would take it for its own start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return signIn(email, password);
    }

    /** A call made by another member's phone, straight to the stand-in. */
    private void post(String call, String... kv) throws Exception {
        // Form-encodes each key/value pair; the trailing '&' after the last pair is sent as is.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + call).openConnection();
        // setDoOutput turns the connection into a POST carrying the body below.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Every call must reply with code "1"; any other reply fails the test with the reply
            // as the message.
            assertTrue(reply, reply.contains("\"code\":\"1\""));
        }
    }

    /** from invites to ("Namaste <to>"), and to accepts when accepted; returns the chat id. */
    private String chat(String from, String to, boolean accepted) throws Exception {
        post("SendChatPermission", "memid", from, "receiverID", to, "inviteText", "Namaste " + to);
        // Takes the first chat visible to from, so from must have no earlier chat for the id to be
        // this one.
        String id = backend.store().visible(from, "Chats").get(0).id;
        if (accepted) {
            // The invitee accepts by sending the chat id as pendingID.
            post("AcceptInvite", "memid", to, "pendingID", id);
        }
        return id;
    }

    /** The home grid's messages tile; returns the list once it is shown. */
    private static RecyclerView openMessages(FragmentActivity main) {
        openTile(main, R.id.messages, MessagesFragment.class);
        return recycler(main, R.id.recycler_view_messages);
    }
}
