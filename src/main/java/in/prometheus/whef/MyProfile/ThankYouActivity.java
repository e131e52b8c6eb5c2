/*
 * Inflates the thank-you layout and schedules a Runnable on a Handler to run once after
 * SPLASH_TIME_OUT.
 */
package in.prometheus.whef.MyProfile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.prometheus.whef.R;

public class ThankYouActivity extends Fragment {


    /**
     * Delay in milliseconds for postDelayed: 2000 is two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;

    public ThankYouActivity() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_thank_you, container, false);

        // A no-argument Handler posts to the creating thread's Looper, here the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, SPLASH_TIME_OUT);

        return view;
    }


}
