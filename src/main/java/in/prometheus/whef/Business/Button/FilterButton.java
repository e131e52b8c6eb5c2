/*
 * Fragment whose only job is to inflate the filter_button layout, with no behaviour of its own.
 * Passing false for attachToRoot leaves attaching the view to the fragment manager.
 */
package in.prometheus.whef.Business.Button;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.prometheus.whef.R;

public class FilterButton extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_button, container, false);
    }
}
