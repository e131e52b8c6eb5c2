/*
 * Menu of "add" actions, each of which swaps a creation form into the host activity's fragment
 * container. On creation it reads the user's category and role from shared preferences. For roles
 * 3 and 4 it hides the meeting, poll, event and news entries and their heading. Discussion,
 * business, job and offer stay visible to every role. Offers open a separate activity, while the
 * other entries are routed through this class's onClick.
 */
package in.prometheus.whef.Home.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.prometheus.whef.AddOffer;
import in.prometheus.whef.Business.Button.AddPostButtonFragment;
import in.prometheus.whef.Discussions.AddNewDiscussionFragment;
import in.prometheus.whef.Events.AddEventFragment;
import in.prometheus.whef.JobPortal.PostJobButtonFragment;
import in.prometheus.whef.Meetings.AddMeetingFragment;
import in.prometheus.whef.News.AddNewsFragment;
import in.prometheus.whef.Poll.AddPollsFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Utilities.SharedPref;

public class AddFragment extends Fragment implements View.OnClickListener {
    LinearLayout add_event_content,add_news,add_buisness,add_job,meeting_add,add_discussion,add_polls,add_offer;
    TextView admin_feattures;
    String categoryType,userRole,trimuserRole;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add,container,false);
        initi(view);
        Log.d("categoryType",categoryType);
        return view;
    }

    private void initi(View view) {
        // Returns the stored string for CATEGORY; in the shown code the value is only logged in
        // onCreateView.
        categoryType=SharedPref.getSharedPreferenceForString(getActivity(),"CATEGORY");
        add_event_content=view.findViewById(R.id.add_event_content);
        meeting_add=view.findViewById(R.id.meeting_add);
        add_news=view.findViewById(R.id.add_news);
        add_discussion=view.findViewById(R.id.add_discussion);
        add_polls=view.findViewById(R.id.add_polls);
        add_buisness=view.findViewById(R.id.add_buisness);
        add_job=view.findViewById(R.id.add_job);
        admin_feattures=view.findViewById(R.id.admin_feattures);
        add_offer=view.findViewById(R.id.add_offer);
        userRole=SharedPref.getSharedPreferenceForString(getActivity(),"ROLE");

        meeting_add.setOnClickListener(this);
        add_event_content.setOnClickListener(this);
        add_news.setOnClickListener(this);
        add_discussion.setOnClickListener(this);
        add_buisness.setOnClickListener(this);
        add_job.setOnClickListener(this);
        add_polls.setOnClickListener(this);
        // Removes every double-quote character, so a role stored with quotes around it, such as
        // "3" in quotes, becomes plain 3 and can match the checks below.
        trimuserRole = userRole.replaceAll("\"", "");
        Log.d("userRole",userRole);
        // Roles 3 and 4 have no access to the admin features
         if(trimuserRole.equals("3") || trimuserRole.equals("4"))
         {
             meeting_add.setVisibility(View.GONE);
             add_polls.setVisibility(View.GONE);
             add_event_content.setVisibility(View.GONE);
             add_news.setVisibility(View.GONE);
             admin_feattures.setVisibility(View.GONE);
         }

        // This entry uses its own listener instead of onClick, opening the AddOffer activity
        // rather than a fragment.
        add_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), AddOffer.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // The transaction is created before the switch and used by most cases; none of those cases
        // add to the back stack, so Back can't undo them on their own.
        FragmentTransaction fm=getActivity().getSupportFragmentManager().beginTransaction();


        // Any view id not listed below falls through and does nothing; the uncommitted transaction
        // is dropped.
        switch (v.getId())
        {
            case R.id.add_event_content:
                    fm.replace(R.id.fragment_container, new AddEventFragment()).commit();
                break;
            case R.id.add_buisness:
                Fragment fragment=new AddPostButtonFragment();
                Bundle bundle=new Bundle();
                // The post form gets catType Normal and an empty edit_flag. Unlike the other
                // cases, this one builds its own transaction and goes on the back stack.
                bundle.putString("catType","Normal");
                bundle.putString("edit_flag","");
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).addToBackStack("").commit();
                break;
            case R.id.add_job:
                    fm.replace(R.id.fragment_container, new PostJobButtonFragment()).commit();
                break;
            case R.id.add_news:
                fm.replace(R.id.fragment_container, new AddNewsFragment()).commit();

                break;
            case R.id.add_polls:
                fm.replace(R.id.fragment_container, new AddPollsFragment()).commit();

                break;
            case R.id.meeting_add:
                    fm.replace(R.id.fragment_container, new AddMeetingFragment()).commit();
                break;
            case R.id.add_discussion:
                fm.replace(R.id.fragment_container, new AddNewDiscussionFragment()).commit();

                break;

        }
    }
}
