/*
 * Inflates a fixed no-connection layout with no logic of its own. The empty public constructor is
 * the one the fragment framework calls when it recreates the fragment from saved state.
 */
package in.prometheus.whef.Home.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.prometheus.whef.R;

public class NoInternetFragment extends Fragment {

    public NoInternetFragment()
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_internet_fragment, container, false);
    }


}
