/*
 * Main screen that hosts every top-level fragment in one container, R.id.fragment_container. It
 * starts on NotificationFragment, and stacks MessagesFragment on top when launched with the "open"
 * extra set to Messages. Bottom navigation tabs swap fragments into that container. A burger
 * button opens a right-side drawer whose rows restart this activity or open a web page. A
 * background thread started in onCreate checks connectivity every ten seconds until onDestroy
 * interrupts it.
 */
package in.prometheus.whef.Home.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.prometheus.whef.Home.Fragment.AddFragment;
import in.prometheus.whef.Home.Fragment.HomeFragment;
import in.prometheus.whef.Home.Fragment.SettingsFragment;
import in.prometheus.whef.Home.Fragment.StarFragment;
import in.prometheus.whef.Messages.MessagesFragment;
import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;

import java.io.File;
import java.lang.reflect.Field;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navDrawer;
    ImageView star, burger;
    TextView readmore;
    DrawerLayout drawerLayout;
    RelativeLayout initiativeBar,infoBar,home;
    /**
     * Request code sent with the storage permission request, which identifies that request when
     * its result comes back.
     */
    private static final int READ_REQUEST_CODE = 300;
    Toolbar toolbar;
    RelativeLayout no_internet;
    LinearLayout main_layout;
    /**
     * Polling thread, kept in a field so onDestroy can interrupt it.
     */
    Thread t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            createDir();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.read_file), READ_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            createDir();
        }

        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(navListener);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        main_layout=findViewById(R.id.main_layout);
        no_internet=findViewById(R.id.no_internet);
        initiativeBar=findViewById(R.id.initiative_bar);
        infoBar=findViewById(R.id.info_bar);
        home=findViewById(R.id.home_tab);
        toolbar = findViewById(R.id.toolbar);
        navDrawer = findViewById(R.id.NAvigation_view);
        drawerLayout = findViewById(R.id.drawer);
        readmore = findViewById(R.id.ReadMore);
        // Locked closed, so the user can't swipe the drawer open; the burger button still opens it
        // in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Replace without a back stack entry makes this the root fragment, so Back from here
        // leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NotificationFragment()).commit();
        // Opened by a push message titled "Messages" (MyFirebaseMessagingService).
        if ("Messages".equals(getIntent().getStringExtra("open"))) {
            // add rather than replace keeps NotificationFragment underneath, so Back pops the
            // messages screen and reveals the notifications.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MessagesFragment()).addToBackStack("").commit();
        }
        burger = findViewById(R.id.burger_icon);

        burger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                // A transparent scrim keeps the content behind the open drawer from being dimmed.
                drawerLayout.setScrimColor(Color.TRANSPARENT);

            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh MainActivity on top of the current one, which then shows the
                // notifications screen again; the drawer is then closed on the current instance.
                Intent intent=new Intent(MainActivity.this,MainActivity.class);
                startActivity(intent);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        infoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the site in an external viewer such as the browser; the info and
                // initiative rows both open the same address.
                intent.setData(Uri.parse("http://www.portal.example/"));
                startActivity(intent);
            }
        });
        initiativeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.portal.example/"));
                startActivity(intent);
            }
        });

        // Checks the network state every 10 seconds on the UI thread
        final Handler mHandler = new Handler();
        // This loop runs until onDestroy interrupts it. Each pass sleeps ten seconds and then posts
        // the check to the main thread, because the toast needs a thread with a Looper.
        t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(10000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkConnection();
                            }
                        });

                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });

        t.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt makes the sleep throw, the catch returns, and the loop ends; without it
        // the thread would keep posting checks after the activity is gone.
        t.interrupt();
    }

    private void checkConnection() {
        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, so both null and
        // not-connected count as offline.
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {

            // Only a toast is shown; the no_internet and main_layout views found in onCreate are
            // not switched here.
            Toast.makeText(this, "Network Not Available", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Uses reflection to clear the menu view's private mShiftingMode flag, so tabs show all labels
     * and don't shift when selected. If the field is missing or can't be written, the error is
     * logged and the view keeps its default behaviour.
     */
    static class BottomNavigationViewHelper {
        @SuppressLint("RestrictedApi")
        static void removeShiftMode(BottomNavigationView view) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try {
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                // Restores the field's accessibility flag after the write.
                shiftingMode.setAccessible(false);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                    //noinspection RestrictedApi
                    item.setShiftingMode(false);
                    // Padding is in pixels, 15 on top only.
                    item.setPadding(0, 15, 0, 0);
                    // set once again checked value, so view will be updated
                    //noinspection RestrictedApi
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
                // Reached when the menu view's class has no field by that name, for example if the
                // support library renames it.
                Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field");
            } catch (IllegalAccessException e) {
                Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode");
            }
        }
    }

    /**
     * Each tab builds a new fragment, replaces the container and pushes a named back stack entry,
     * so Back walks through the tabs tapped before. Returning true marks the tab as selected; an
     * unknown id returns false and the selection does not change.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    switch (item.getItemId()) {
                        case R.id.nav_favorites:
                            transaction.replace(R.id.fragment_container, new HomeFragment()).addToBackStack("home").commit();
                            return true;
                        case R.id.nav_add:
                            transaction.replace(R.id.fragment_container, new AddFragment()).addToBackStack("add").commit();
                            return true;
                        case R.id.nav_stared:
                            transaction.replace(R.id.fragment_container, new StarFragment()).addToBackStack("star").commit();
                            return true;
                        case R.id.nav_home:
                            transaction.replace(R.id.fragment_container, new NotificationFragment()).addToBackStack("notification").commit();
                            return true;
                        case R.id.nav_settings:
                            transaction.replace(R.id.fragment_container, new SettingsFragment()).addToBackStack("set").commit();
                            return true;
                    }
                    return false;
                }
            };

    public void createDir() {
        File sdCard = Environment.getExternalStorageDirectory();
        // Names a single folder directly under the external storage root.
        File dir = new File(sdCard, "//Chanakya");
        if (!dir.exists()) {
            // mkdir creates only this one level and its boolean result is ignored, so a failed
            // create goes unnoticed.
            dir.mkdir();
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer menu selections are not handled here; returning false leaves the item unselected.
        return false;
    }

}
