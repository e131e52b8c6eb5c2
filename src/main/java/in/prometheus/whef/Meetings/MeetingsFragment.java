/*
 * Builds the meetings screen: it loads a fixed page into a WebView, fetches the member's meetings
 * and shows them with MeetingsAdapter, and links a button to MeetingsPastFragment. onCreateView
 * must call init first, because getAllMeetingsList uses the apiInterface and memberId that init
 * sets. The list arrives asynchronously through a Retrofit callback, which builds a new adapter
 * only when the server code is "1". Every other outcome ends in a toast or leaves the screen as it
 * is.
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
import android.webkit.WebView;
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

/**
 * Meetings screen: a WebView page, the upcoming meetings list and a button that opens the past
 * meetings list.
 */
public class MeetingsFragment extends Fragment {
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    MeetingsAdapter meetingsAdapter;
    Button past_meetings_btn,search_list;
    APIInterface apiInterface;
    String memberId;
    CustomProgressDialog progressDialog;
    WebView webView;
    TextView back_btn;
    EditText edit_search;
    LinearLayout search_content,main_content;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_meetings, container, false);
        init(rootView);
        // The request starts before the header views below are looked up; its callback only
        // touches recyclerView, which init has already bound.
        getAllMeetingsList(memberId);
        back_btn = rootView.findViewById(R.id.back_btn);
        search_list = rootView.findViewById(R.id.search_list);
        edit_search = rootView.findViewById(R.id.edit_search);
        search_content = rootView.findViewById(R.id.search_content);
        main_content = rootView.findViewById(R.id.main_content);

        past_meetings_btn = rootView.findViewById(R.id.past_meetings_btn);
        // Sets the header state for this screen: main_content is hidden, search_content is shown,
        // and the search field and search button inside it are hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View view) { getActivity().onBackPressed(); } });
        past_meetings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing the container and adding the transaction to the back stack under
                // "past" lets a back press on the past list return to this screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MeetingsPastFragment()).addToBackStack("past").commit();

            }
        });
        return rootView;
    }

    private void init(View view)
    {
        webView = view.findViewById(R.id.web_view);
        // The page starts loading as soon as the view is created, independently of the meetings
        // request.
        webView.loadUrl("https://www.forum.example/chapters/");
        memberId = SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
       progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.meeting_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

    }


    /**
     * Requests meetings for memberId with the fixed second argument "1"; enqueue delivers the
     * reply to the callback on the main thread.
     */
    private void getAllMeetingsList(String memberId) {
        Call<MeetingsModel> meetingsModelCall = apiInterface.getAllMeetings(memberId,"1");
        // Builds a second Call only to log its URL; only meetingsModelCall is enqueued.
        Log.d("GetmeetResponseUrl-", apiInterface.getAllMeetings(memberId,"1").request().url().toString());

        meetingsModelCall.enqueue(new Callback<MeetingsModel>() {
            @Override
            public void onResponse(Call<MeetingsModel> call, Response<MeetingsModel> response) {
                if (response.isSuccessful()) {
                    Log.d("leavescode", new Gson().toJson(response.body().getCode()));
                    // Quotes are removed from the serialized code, so a string "1" and a number 1
                    // both compare equal to "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("AppliedLeavesResponse", new Gson().toJson(response.body().getMeetings().toArray()));

                        // Each successful reply builds a new adapter over the returned list and
                        // attaches it, which replaces any adapter set earlier.
                        meetingsAdapter = new MeetingsAdapter(getActivity(), response.body().getMeetings());
                        recyclerView.setAdapter(meetingsAdapter);
                        meetingsAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }

                } else {
                    // Reached on a non-2xx HTTP status.
                    Toast("Response Error...!");
                }
            }

            @Override
            public void onFailure(Call<MeetingsModel> call, Throwable t) {
                // Reached when the request fails before a response is received, for example on a
                // network error.
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Converts msg with toString, so a null message throws NullPointerException.
     */
    private void Toast(Object msg)
    {
        Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_SHORT).show();
    }


}
