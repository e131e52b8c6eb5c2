package in.prometheus.whef;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.SharedPref;
import stub.Backend;

import static org.junit.Assert.assertEquals;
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
        boolean ok = false;
        while (System.currentTimeMillis() < end) {
            // A crash in what the looper runs (an answer's callback) fails the test.
            ShadowLooper.idleMainLooper();
            try {
                // Once the condition holds, the calls still on their way are let in too, as a
                // person who waits would see them, so that a later answer can't land mid-step.
                ok = ok || check.ok();
            } catch (Exception e) {
                // not yet
            }
            if (ok && quiet()) {
                ShadowLooper.idleMainLooper();
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No call to the stand-in is running or queued (its answer, if any, is on the main looper). */
    private static boolean quiet() {
        if (APIList.retrofit == null) {
            return true;
        }
        Dispatcher calls = ((OkHttpClient) APIList.retrofit.callFactory()).dispatcher();
        return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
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
        Activity main = Robolectric.buildActivity(in.prometheus.whef.Home.Activity.MainActivity.class, next).setup().get();
        waitFor("the home grid's answers", () -> true);
        return main;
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

    // ---- helpers that several test classes use

    /** Has the stand-in answer path with an HTTP error (status 500, no JSON), as a server does on its own error; until the next test. */
    protected void failing(String path) {
        backend.on(path, r -> {
            throw new IllegalStateException("failing " + path);
        });
    }

    /** Signs in as name (name@club.example, password name123). */
    protected FragmentActivity signInAs(String name) {
        return (FragmentActivity) signIn(name + "@club.example", name + "123");
    }

    /** Taps the home grid's tile with this id and checks that it opens screen. */
    protected static void openTile(FragmentActivity main, int tile, Class<?> screen) {
        main.findViewById(tile).performClick();
        assertTrue(screen.getSimpleName(), screen.isInstance(current(main)));
    }

    /** Chooses the bottom bar's item and returns the screen's view. */
    protected static View selectTab(FragmentActivity a, int item) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        return current(a).getView();
    }

    /** Signs in, taps the home tile and the first row of its list; returns MainActivity once field shows text. */
    protected FragmentActivity openFirst(String email, String password, int tile, int field) {
        FragmentActivity main = (FragmentActivity) signIn(email, password);
        main.findViewById(tile).performClick();
        rows(listed(main, R.id.recycler_view), R.id.recycler_view).getChildAt(0).performClick();
        waitFor("details", () -> text(current(main).getView(), field).length() > 0);
        return main;
    }

    /** Taps the create menu (the bottom bar's add item), then its entry; returns the form's view. */
    protected static View openForm(FragmentActivity main, int entry) {
        main.findViewById(R.id.nav_add).performClick();
        current(main).getView().findViewById(entry).performClick();
        return current(main).getView();
    }

    /** Puts the screen, given these arguments (key, value pairs), into the fragment container. */
    protected static void showScreen(FragmentActivity main, Fragment screen, String... args) {
        Bundle b = new Bundle();
        for (int i = 0; i < args.length; i += 2) {
            b.putString(args[i], args[i + 1]);
        }
        screen.setArguments(b);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).commit();
    }

    /** A push as Firebase hands it to the app, with these extras (key, value pairs). */
    protected static RemoteMessage pushMessage(String title, String body, String... extras) {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        for (int i = 0; i < extras.length; i += 2) {
            b.putString(extras[i], extras[i + 1]);
        }
        return new RemoteMessage(b);
    }

    /** Taps the views with these ids, in order. */
    protected static void tap(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The resource the image view's drawable was made from. */
    protected static int drawable(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Measures and lays the view out at this size (a RecyclerView then has its rows). */
    protected static <V extends View> V laidOut(V v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        return v;
    }

    protected static <V extends View> V laidOut(V v) {
        return laidOut(v, 480, 800);
    }

    /** The RecyclerView with this id under root, once its adapter is set. */
    protected static RecyclerView recycler(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        waitFor("list " + id, () -> rv.getAdapter() != null);
        return rv;
    }

    /** The RecyclerView with this id in the current screen, once its adapter is set. */
    protected static RecyclerView recycler(FragmentActivity main, int id) {
        return recycler(current(main).getView(), id);
    }

    /** The list with this id under root, laid out 1080 x 4000. */
    protected static RecyclerView rows(View root, int id) {
        return laidOut(root.<RecyclerView>findViewById(id), 1080, 4000);
    }

    /** The screen's view once the list's rows have arrived from the stand-in. */
    protected static View listed(FragmentActivity main, int id) {
        waitFor("list", () -> rows(current(main).getView(), id).getChildCount() > 0);
        return current(main).getView();
    }

    /** The first child of the list whose texts include text, or null. */
    protected static View find(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first child of the list whose texts include text; fails if there is none. */
    protected static View rowWith(ViewGroup list, String text) {
        View row = find(list, text);
        if (row == null) {
            throw new AssertionError(text + " not in " + texts(list));
        }
        return row;
    }

    /** The shown row (a direct child of the list, laid out 480 x height) whose texts include text, once there is one. */
    protected static View row(RecyclerView rv, String text, int height) {
        waitFor("row " + text, () -> find(laidOut(rv, 480, height), text) != null);
        return find(rv, text);
    }

    protected static View row(RecyclerView rv, String text) {
        return row(rv, text, 800);
    }

    /** Taps each child of the list (a checklist, a radio group) whose texts include text. */
    protected static void tapEach(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    /** Taps a date or time field and sets its picker (the year is ignored for a time). */
    protected static void setPicker(View form, int id, int year, int a, int b) {
        form.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof DatePickerDialog) {
            ((DatePickerDialog) d).updateDate(year, a, b);
        } else {
            ((TimePickerDialog) d).updateTime(a, b);
        }
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the positive button of the dialog shown last (an android.app or a support AlertDialog). */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    protected static void grant(Activity a, String... permissions) {
        shadowOf(a.getApplication()).grantPermissions(permissions);
    }

    /** Answers the picker that the last tap started for a result with this document; returns the picker's intent. */
    protected static Intent answerPicker(Activity a, Uri document) {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        return pick;
    }

    /** Checks that a started the share chooser with a text that contains text. */
    protected static void assertShared(Activity a, String text) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text));
    }

    /** A provider that hands back a PDF document, as a file chooser's does. */
    public static class Picked extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** A document provider's answer for a picked document: its display name, and no file path (_data). */
    public static class Document extends Picked {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{u.getLastPathSegment()});
            return c;
        }
    }
}
