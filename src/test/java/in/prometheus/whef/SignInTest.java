/*
 * Checks sign-in against the backend: a wrong password keeps the login screen with the server's
 * message and saves no member id, while a right one opens the home grid as member 2 with its news
 * badge filled.
 */
package in.prometheus.whef;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Login.login;
import in.prometheus.whef.Notification.NotificationFragment;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends TestBase {

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = Robolectric.buildActivity(login.class).setup().get();
        type(login, R.id.login_email, "ravi@club.example");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("Invalid Email or Password");
        // A failed sign-in starts no next activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("MEMBER_ID"));
    }

    @Test
    public void memberSignsInOntoTheHomeGridWithItsCounts() {
        Store.Item news = backend.store().add("News", "1");
        news.put("NewsTitle", "Club news");
        Activity main = signIn("ravi@club.example", "ravi123");
        assertTrue(main instanceof MainActivity);
        assertEquals("2", pref("MEMBER_ID"));
        // The LOGGED_OUT key holds the signed-in state.
        assertEquals("LOGGED_IN", pref("LOGGED_OUT"));
        assertTrue(current((FragmentActivity) main) instanceof NotificationFragment);
        TextView newsCount = main.findViewById(R.id.news_count);
        // The badge fills only after the counts arrive; one unread news item from member 1 gives
        // 1.
        waitFor("news badge", () -> newsCount.getVisibility() == View.VISIBLE);
        assertEquals("1", newsCount.getText().toString());
    }
}
