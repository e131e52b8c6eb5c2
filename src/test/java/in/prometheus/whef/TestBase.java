package in.prometheus.whef;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import in.prometheus.whef.Utilities.SharedPref;
import stub.Backend;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup for the tests: the backend stand-in from stubs/ (started once, its data reloaded
 * before each test), a fresh app, and helpers that drive the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() {
        backend = Backend.start(URI.create(System.getProperty("whef.api")).getPort(), System.getProperty("stub.data"));
        backend.reset();
        toastsSeen = 0;
        context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }

    /** Idles the main looper until the condition holds (the stand-in's answer has arrived). */
    protected static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                if (check.ok()) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // not yet
            }
        }
        fail("timed out waiting for " + what);
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    protected static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Toasts already matched by waitForToast in this test. */
    private static int toastsSeen;

    /** Waits for a toast with this text among those shown since the last one waited for. */
    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (int i = toastsSeen; i < shown.size(); i++) {
                Field field = ShadowToast.class.getDeclaredField("text");
                field.setAccessible(true);
                if (text.equals(field.get(Shadow.extract(shown.get(i))))) {
                    toastsSeen = i + 1;
                    return true;
                }
            }
            return false;
        });
    }

    /** Signs the member in through the launcher, as the user does, and returns MainActivity. */
    protected Activity signIn(String email, String password) {
        Activity login = Robolectric.buildActivity(in.prometheus.whef.Login.login.class).setup().get();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        // Screens started before (e.g. a permission request) are not this sign-in's.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drop it
        }
        login.findViewById(R.id.login_btn).performClick();
        waitFor("sign-in", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(in.prometheus.whef.Home.Activity.MainActivity.class, next).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static Fragment current(FragmentActivity a) {
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts that a person sees on the screen, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    protected static void assertShows(View root, String text) {
        assertTrue(text + " not in " + texts(root), texts(root).contains(text));
    }

    protected String pref(String key) {
        return SharedPref.getSharedPreferenceForString(context, key);
    }
}
