/*
 * Shows the member's past meetings in a RecyclerView through the same MeetingsAdapter, so tapping
 * a past meeting also opens the detail screen and sends the read request. onCreateView runs init
 * first; init binds the header views, reads the member id and builds the API client.
 * getAllPastMeetings then enqueues the request. A non-cancelable progress dialog covers the screen
 * from the moment the request is sent until a callback runs.
 */
package in.prometheus.whef.Meetings;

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

public class MeetingsPastFragment extends Fragment {

    RecyclerView recyclerView;
    MeetingsAdapter meetingsAdapter;
    APIInterface apiInterface;
    String memberId;
    CustomProgressDialog progressDialog;
    TextView back_btn;
    EditText edit_search;
    LinearLayout search_content,main_content;
    Button search_list;
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_meetings_past, container, false);
        init(rootView);
        getAllPastMeetings(memberId);
        return rootView;
    }

    private void init(View view)
    {
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Same header state as the upcoming meetings screen: the search field and search button
        // are hidden, and the back button pops this fragment.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View view) { getActivity().onBackPressed(); } });

        memberId = SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.meeting_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void getAllPastMeetings(String memberId) {
        // A second Call is built only to log its URL; responseCall is the one that is enqueued.
        Call<MeetingsModel> responseCall = apiInterface.getPastMeetings(memberId);
        Log.d("GetEventsPastResponse", apiInterface.getPastMeetings(memberId).request().url().toString());
        // The dialog is shown before the request is enqueued and cannot be cancelled, so it stays
        // up until a callback dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        responseCall.enqueue(new Callback<MeetingsModel>() {
            @Override
            public void onResponse(Call<MeetingsModel> call, Response<MeetingsModel> response) {
                // The dialog is dismissed first, so every response path clears it, including the
                // error codes.
                progressDialog.dismiss();
                // On a non-2xx status the only visible effect is the dismissed dialog; no message
                // is shown.
                if (response.isSuccessful()) {
                    Log.d("leavescode", new Gson().toJson(response.body()));
                    // Quote stripping turns both "1" and 1 into "1" before the comparisons below.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MeetingsPastResponse", new Gson().toJson(response.body().getMeetings().toArray()));

                        // A code of "1" attaches a new adapter over the returned meetings.
                        meetingsAdapter = new MeetingsAdapter(getActivity(), response.body().getMeetings());
                        recyclerView.setAdapter(meetingsAdapter);
                        meetingsAdapter.notifyDataSetChanged();

                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<MeetingsModel> call, Throwable t) {
                Toast("Try Again Later...!");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * msg.toString() throws NullPointerException if the server message is null.
     */
    private void Toast(Object msg){
        Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_SHORT).show();
    }
}
