package in.prometheus.whef;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.prometheus.whef.Login.login;

/**
 * The README's start command (mvn test -Dtest=Start): starts the backend stand-in from stubs/ and
 * opens the launcher activity under Robolectric, the host, printing what the screen shows.
 */
public class Start extends TestBase {

    @Test
    public void start() {
        System.out.println("Backend stand-in at " + System.getProperty("whef.api"));
        Activity screen = Robolectric.buildActivity(login.class).setup().get();
        System.out.println("The screen shows:");
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
