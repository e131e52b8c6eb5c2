/*
 * Robolectric tests that build the real sign-in, forgot-password, account, main and settings
 * screens, type into their fields and click their buttons, then check toasts, launched intents,
 * stored preferences and the backend's records. Most steps go through helpers inherited from
 * TestBase; the two helpers here read the posted notifications and the next launched intent.
 * Because reading a launched intent removes it, each test reads the screens in the order they were
 * started.
 */
package in.prometheus.whef;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.prometheus.whef.Firebase.MyFirebaseMessagingService;
import in.prometheus.whef.ForgotPassword.forgotPassword;
import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Home.Fragment.SettingsFragment;
import in.prometheus.whef.Login.AccountActivity;
import in.prometheus.whef.Login.login;
import in.prometheus.whef.Messages.MessagesFragment;
import in.prometheus.whef.Utilities.SharedPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, guest account, passwords, logout and push messages, driven through the real screens. */
public class AccountTest extends TestBase {

    @Test
    public void signInWithAnEmptyFieldGetsItsToast() {
        // setup runs the activity through create, start and resume, so the form is live before the
        // clicks.
        Activity login = Robolectric.buildActivity(login.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        // Email is checked before password, so an empty form reports only the missing email.
        assertEquals("Enter the Email", lastToast());
        type(login, R.id.login_email, "ravi@club.example");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Enter the Password", lastToast());
        // A failed check must launch no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void memberAlreadySignedInOpensStraightOntoMain() {
        signIn("neha@club.example", "neha123");
        // A login screen built after a sign-in must finish at once and launch MainActivity instead
        // of showing its form.
        Activity again = Robolectric.buildActivity(login.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordRoutesOnTheServersCode() {
        // Nina is stored unverified so that her request takes the code 2 route further down.
        backend.store().addMember("Nina Joshi", "nina@club.example", "9820000099", "4").verified = false;
        Activity login = Robolectric.buildActivity(login.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        // The intent the login screen launched is used to build the forgot-password screen, as the
        // app itself would.
        Activity forgot = Robolectric.buildActivity(forgotPassword.class, started(login)).setup().get();
        View submit = forgot.findViewById(R.id.Submit_forgot_password);
        submit.performClick();
        assertEquals("Enter the Email", lastToast());
        type(forgot, R.id.forgot_edit_text, "nobody@club.example");
        submit.performClick();
        // Outcomes that need the server's reply are waited for, while local checks are read
        // straight after the click.
        waitForToast("Email not registered");
        // Not yet verified (code 2): the OTP step of AccountActivity.
        type(forgot, R.id.forgot_edit_text, "nina@club.example");
        submit.performClick();
        // The OTP section is already visible and names the email, so this route opens
        // AccountActivity on its verify step.
        Activity account = Robolectric.buildActivity(AccountActivity.class, started(forgot)).setup().get();
        assertEquals(View.VISIBLE, account.findViewById(R.id.otp_section).getVisibility());
        assertShows(account.getWindow().getDecorView(), "Enter the OTP sent for nina@club.example");
        // Known (code 1): the message, back to sign-in.
        type(forgot, R.id.forgot_edit_text, "ravi@club.example");
        // The same forgot screen serves each email in turn; only this last, successful request
        // makes it finish.
        submit.performClick();
        waitForToast("Password sent to your registered Email");
        assertEquals(login.class.getName(), started(forgot).getComponent().getClassName());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void guestRegistersVerifiesTheOtpSetsAPasswordAndSignsIn() {
        Activity login = Robolectric.buildActivity(login.class).setup().get();
        login.findViewById(R.id.create_account).performClick();
        Activity acc = Robolectric.buildActivity(AccountActivity.class, started(login)).setup().get();
        type(acc, R.id.acc_name, "Mira Joshi");
        type(acc, R.id.acc_email, "mira@club.example");
        type(acc, R.id.acc_mobile, "9820000077");
        acc.findViewById(R.id.register_btn).performClick();
        // Registering shows the OTP section within the same activity rather than starting a new
        // screen.
        waitFor("OTP step", () -> acc.findViewById(R.id.otp_section).getVisibility() == View.VISIBLE);
        // A wrong code must be refused, and a resend must work, before the real code is entered.
        type(acc, R.id.otp_code, "0000");
        acc.findViewById(R.id.verify_btn).performClick();
        waitForToast("Invalid OTP");
        acc.findViewById(R.id.resend_btn).performClick();
        waitForToast("OTP sent again to your Mobile Number");
        // The code most recently issued for this email, so it is the one sent by the resend.
        type(acc, R.id.otp_code, backend.lastOtp("mira@club.example"));
        acc.findViewById(R.id.verify_btn).performClick();
        waitFor("password step", () -> acc.findViewById(R.id.password_section).getVisibility() == View.VISIBLE);
        type(acc, R.id.acc_new_password, "mira456");
        type(acc, R.id.acc_confirm_password, "mira456");
        acc.findViewById(R.id.set_password_btn).performClick();
        waitForToast("Password changed successfully");
        // Setting the password returns to the login screen, and the new account can then sign in.
        assertEquals(login.class.getName(), started(acc).getComponent().getClassName());
        assertTrue(signIn("mira@club.example", "mira456") instanceof MainActivity);
        // The role is stored as the string 4 after this sign-in.
        assertEquals("4", pref("ROLE"));
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatSignsIn() {
        FragmentActivity main = (FragmentActivity) signIn("karan@club.example", "karan123");
        // The settings tab's change-password button opens the form as the current fragment of
        // main.
        selectTab(main, R.id.nav_settings).findViewById(R.id.change_password).performClick();
        View form = current(main).getView();
        ((EditText) form.findViewById(R.id.new_password)).setText("karan456");
        ((EditText) form.findViewById(R.id.confirm_password)).setText("karan789");
        form.findViewById(R.id.change_password_btn).performClick();
        // A mismatch is caught without the server, so the toast is read at once.
        assertEquals("Passwords do not match", lastToast());
        ((EditText) form.findViewById(R.id.confirm_password)).setText("karan456");
        form.findViewById(R.id.change_password_btn).performClick();
        waitForToast("Password changed successfully");
        // After a success the form closes and settings shows again.
        assertTrue(current(main) instanceof SettingsFragment);
        // Marks the session as logged out, so the login screen built next shows its form instead
        // of moving on to main.
        SharedPref.putSharedPreferenceForString(context, "LOGGED_OUT", "LOGGED_OUT");
        Activity login = Robolectric.buildActivity(login.class).setup().get();
        type(login, R.id.login_email, "karan@club.example");
        type(login, R.id.login_password, "karan123");
        login.findViewById(R.id.login_btn).performClick();
        // The old password must now be refused.
        waitForToast("Invalid Email or Password");
        assertTrue(signIn("karan@club.example", "karan456") instanceof MainActivity);
    }

    @Test
    public void logOutOpensSignInAndPushesThenOpenSignIn() {
        FragmentActivity main = (FragmentActivity) signIn("neha@club.example", "neha123");
        selectTab(main, R.id.nav_settings).findViewById(R.id.log_out).performClick();
        // Logging out asks for confirmation, and only the positive button continues.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to LogOut?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = Robolectric.buildActivity(login.class, started(main)).setup().get();
        // With LOGGED_OUT stored, the login screen stays open.
        assertFalse(login.isFinishing());
        assertEquals("LOGGED_OUT", pref("LOGGED_OUT"));
        // A push received while logged out launches the login screen.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(pushMessage("News", "A new post", "TopicID", "7"));
        assertEquals(login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPushTokenGoesWithTheNextSignIn() {
        // The new token is only stored on arrival; it reaches the backend with the next sign-in.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", pref("FCM_TOKEN"));
        signIn("ravi@club.example", "ravi123");
        assertEquals("token-1", backend.store().find("ravi@club.example").fcmToken);
    }

    @Test
    public void pushShowsANotificationWhileOnAndMessagesOpenTheMessagesScreen() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A general push is posted as a notification carrying its title and body.
        service.onMessageReceived(pushMessage("Meeting today", "At 6 pm in the hall", "TopicID", "7"));
        assertTrue(notified().contains("Meeting today|At 6 pm in the hall"));
        // A push titled Messages also launches MainActivity, which opens on MessagesFragment.
        service.onMessageReceived(pushMessage("Messages", "Asha sent you a message", "TopicID", "7"));
        FragmentActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(current(opened) instanceof MessagesFragment);
        // The settings toggle stores NOTIFICATION_STATUS as OFF, after which pushes post no
        // notification.
        selectTab(main, R.id.nav_settings).findViewById(R.id.on_off_notifica).performClick();
        assertEquals("OFF", pref("NOTIFICATION_STATUS"));
        service.onMessageReceived(pushMessage("Later", "Not shown", "TopicID", "7"));
        // The whole list is checked as text, so any notification containing Later fails the test.
        assertFalse(notified().toString().contains("Later"));
    }

    /** The mended fault: a push without a notification part was shown with the title and text of the push before it. */
    @Test
    public void aDataOnlyPushShowsNothingOfTheOneBefore() {
        signIn("ravi@club.example", "ravi123");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(pushMessage("Messages", "Asha sent you a message", "TopicID", "7"));
        // Empties the queue of launched intents so that the null check further down sees only what
        // the data-only push starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started so far, the messages screen among them
        }
        Bundle data = new Bundle();
        data.putString("TopicID", "8");
        // A RemoteMessage built from a bundle alone has data but no notification part.
        service.onMessageReceived(new RemoteMessage(data));
        // Exactly one notification with the earlier title and text may exist, so the data-only
        // push must not have posted it again.
        assertEquals(1, Collections.frequency(notified(), "Messages|Asha sent you a message"));
        // Nor may the data-only push start any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** "title|text" of each posted notification. */
    private List<String> notified() {
        List<String> out = new ArrayList<>();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // A missing title or text shows up as the word null in the joined string.
            out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    /** The next screen that a launches (waiting for the stand-in's answer). */
    private static Intent started(Activity a) {
        // A one-element array lets the lambda keep the intent it polls, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to started uses up
        // one launch and the next call sees the one after.
        waitFor("a new screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }
}
