/*
 * Builds the event screen from its layout and wires two buttons, each of which swaps the
 * activity's fragment_container for another fragment. Both transactions join the back stack under
 * the name 2019, so the back key returns to this screen. The groups button also hands the group
 * list an argument named back with the value web.
 */
package in.prometheus.whef.Notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import in.prometheus.whef.Groups.GroupListFragments;
import in.prometheus.whef.MyProfile.AskQuestionWebView;
import in.prometheus.whef.R;

/**
 * The WHEF Mumbai 2019 event screen (the whef tile): opens the ask-a-question page and the
 * member's groups, which both come back here.
 */
public class Mumbai2019Fragment extends Fragment {
    Button ask_question, event_groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mumbai2019, container, false);
        ask_question = view.findViewById(R.id.ask_question);
        event_groups = view.findViewById(R.id.event_groups);
        ask_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace removes this fragment's view from the container, and addToBackStack lets
                // the back key undo the swap.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new AskQuestionWebView()).addToBackStack("2019").commit();
            }
        });
        event_groups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupListFragments groupListFragments = new GroupListFragments();
                Bundle bundle = new Bundle();
                // Arguments have to be set before the transaction adds the fragment, so the bundle
                // is attached here, ahead of the commit.
                bundle.putString("back", "web");
                groupListFragments.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, groupListFragments).addToBackStack("2019").commit();
            }
        });
        return view;
    }
}
