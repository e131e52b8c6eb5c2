/*
 * Shows the member's past events in a vertical list; it is opened from the current-events screen
 * and closed with its back control. onCreateView runs init, which wires the back control, hides
 * the search widgets, reads the stored member id and builds the dialog, API client and layout
 * manager. It then calls getAllPastEvents, which depends on all of those. The asynchronous
 * callback hides the progress dialog and either fills the RecyclerView from the past-event list of
 * the shared EventModel or shows the server's message.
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

import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsPastFragment extends Fragment {
    APIInterface apiInterface;

    CustomProgressDialog progressDialog;
    RecyclerView recyclerView;

    EventpastAdapter eventAdapter;
    String memberId;
    TextView back_btn;
    Button search_list;
    EditText edit_search;
    LinearLayout search_content, main_content;

    public EventsPastFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_events_past, container, false);

        init(view);
        getAllPastEvents(memberId);
        return view;
    }

    private void init(View view) {
        back_btn = view.findViewById(R.id.back_btn);

        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Collapses the search bar of the shared layout so that only search_content, which holds
        // the back control, stays visible.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this screen off the back stack, returning to the screen that added it.
                getActivity().onBackPressed();
            }
        });
        // Must be set before getAllPastEvents runs, because that method passes this id to the
        // request.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view_events);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void getAllPastEvents(String memberId) {
        Call<EventModel> eventModelCall = apiInterface.getPastEvents(memberId);
        // Builds a separate Call only to log its URL; the logged call is never enqueued.
        Log.d("GetEventsPastResponse", apiInterface.getPastEvents(memberId).request().url().toString());
        progressDialog.show();
        // The dialog stays up until one of the callbacks below dismisses it.
        progressDialog.setCancelable(false);
        eventModelCall.enqueue(new Callback<EventModel>() {
            @Override
            public void onResponse(Call<EventModel> call, Response<EventModel> response) {
                // A callback arriving after the fragment has detached returns here before any
                // toast is built against a missing activity.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                // Tests the body rather than the HTTP status; Retrofit gives a null body for error
                // statuses, so those end with only the dialog dismissed.
                if (response.body() != null) {
                    // Strips the JSON quotes so that a String code "1" and a numeric 1 both
                    // compare equal to "1".
                    String resp=new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    Log.d("leavescode", new Gson().toJson(response.body()));
                    if (resp.equals("1")) {
                        Log.d("EventPastListResponse", new Gson().toJson(response.body().getPastEvent().toArray()));
                        // Reads getPastEvent rather than getEvents; the same EventModel type
                        // carries both lists, and this screen shows only the past one.
                        eventAdapter = new EventpastAdapter(getActivity(), response.body().getPastEvent());
                        recyclerView.setAdapter(eventAdapter);
                        eventAdapter.notifyDataSetChanged();
                    } else if (resp.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (resp.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EventModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // The toast is shown before the dialog is dismissed, so the message appears as the
                // spinner disappears.
                Toast("Try Again Later...!");
                progressDialog.dismiss();
            }
        });
    }

    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
