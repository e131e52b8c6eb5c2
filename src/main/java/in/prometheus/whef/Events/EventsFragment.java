/*
 * Shows the member's current events in a vertical list loaded from the server, with a back control
 * and a button that opens past events. onCreateView calls init first, which reads the stored
 * member id and builds the progress dialog, API client and layout manager, and only then starts
 * getAllEvents, because the request needs all of those fields. The request runs asynchronously.
 * Its callback hides the dialog and then either fills the RecyclerView with a new EventAdapter or
 * shows the server's message in a toast.
 */
package in.prometheus.whef.Events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsFragment extends Fragment {
    APIInterface apiInterface;

    CustomProgressDialog progressDialog;
    RecyclerView recyclerView;

    Button past_event_btn;
    EventAdapter eventAdapter;
    String memberId;
    TextView back_btn;
    Button search_list;
    EditText edit_search;
    LinearLayout search_content, main_content;

    public EventsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events, container, false);
        init(view);
        NotificationFragment.i = 1;
        getAllEvents(memberId);
        back_btn = view.findViewById(R.id.back_btn);

        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Hides the main header, the search field and the search button, leaving only
        // search_content visible, so this screen offers no search input.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the tap to the activity, so it pops the back stack the same way the system
                // back key does.
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    //initialize
    private void init(View view) {
        past_event_btn = view.findViewById(R.id.past_event_btn);
        // Read once each time the view is created; the request sent from this view uses this
        // value.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view_events);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        past_event_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsPastFragment eventsPastFragment = new EventsPastFragment();
                // Added to the back stack under "pastEvents", so going back from the past list
                // restores this fragment; its view is rebuilt through onCreateView, which loads
                // the events again.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, eventsPastFragment).addToBackStack("pastEvents").commit();
            }
        });
    }

    //Api fetching
    private void getAllEvents(String memberId) {
        // Builds a second Call only to log its URL; that call is never enqueued, so only
        // eventModelCall reaches the server.
        Log.d("GetEventsResponseUrl-", apiInterface.getAllEvents(memberId, "1").request().url().toString());
        Call<EventModel> eventModelCall = apiInterface.getAllEvents(memberId, "1");
        // Not cancelable, so the user cannot close the dialog while the request runs; every
        // response and failure path below dismisses it while the screen is still attached.
        progressDialog.show();
        progressDialog.setCancelable(false);
        eventModelCall.enqueue(new Callback<EventModel>() {
            @Override
            public void onResponse(Call<EventModel> call, Response<EventModel> response) {
                // The callback can arrive after the fragment has left its activity; returning
                // early keeps the code from building the toasts with a null context.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Log.d("leavescode", new Gson().toJson(response.body().getCode()));
                    // Turns the code into plain text. A String code "1" serialises as quoted JSON
                    // and the quotes are stripped, giving 1; a numeric 1 serialises as 1 directly,
                    // so both forms match the checks below.
                    String resp=new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    if (resp.equals("1")) {
                        Log.d("EventListResponse", new Gson().toJson(response.body().getEvents().toArray()));
                        // A fresh adapter for each response replaces any earlier list instead of
                        // appending to it.
                        eventAdapter = new EventAdapter(getActivity(), response.body().getEvents());
                        recyclerView.setAdapter(eventAdapter);
                        eventAdapter.notifyDataSetChanged();
                    } else if (resp.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (resp.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                } else {
                    // Reached for non-2xx HTTP statuses; the error body is not read.
                    Toast("Response Null..!");
                }
            }

            @Override
            public void onFailure(Call<EventModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast("Try Again Later...!");
                progressDialog.dismiss();
            }
        });
    }
    //Toast
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
