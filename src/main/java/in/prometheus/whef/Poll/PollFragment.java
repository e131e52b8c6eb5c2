/*
 * Shows the polls list fetched for the logged-in member. onCreateView calls init first, which
 * reads MEMBER_ID from shared preferences and builds the progress dialog, the Retrofit API and the
 * RecyclerView layout. It then calls getAllPolls, which needs all of those to be set. getAllPolls
 * shows a blocking progress dialog and enqueues the request. On a code of 1, the response's polls
 * are handed to a new PollsAdapter, and other codes show the server's message as a toast.
 */
package in.prometheus.whef.Poll;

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

public class PollFragment extends Fragment {

    TextView back_btn;
    APIInterface apiInterface;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    PollsAdapter pollsAdapter;
    String memberId;
    CustomProgressDialog progressDialog;
    Button search_list;
    EditText edit_search;
    LinearLayout main_content, search_content;

    public PollFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_poll, container, false);
        // Must run before getAllPolls, which uses memberId, apiInterface and progressDialog.
        init(v);
        getAllPolls(memberId);
        back_btn = v.findViewById(R.id.back_btn);

        search_list = v.findViewById(R.id.search_list);
        edit_search = v.findViewById(R.id.edit_search);
        search_content = v.findViewById(R.id.search_content);
        main_content = v.findViewById(R.id.main_content);
        // Hides the main content, the search box and the search button, and leaves only the
        // search_content container visible.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back to whatever screen is below, such as the previous fragment on the back
                // stack.
                getActivity().onBackPressed();
            }
        });
        return v;
    }

    private void init(View v) {
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = v.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void Toast(Object message) {
        // Takes any object and shows its toString, so callers can pass the server message or a
        // literal.
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }

    private void getAllPolls(String memberId) {

        // The second argument is always the string 1.
        Call<PollsModel> pollsCall = apiInterface.getAllPolls(memberId, "1");
        // This builds a second Call only to log its URL; only pollsCall is enqueued.
        Log.d("NewsListResponseUrl-", apiInterface.getAllPolls(memberId, "1").request().url().toString());

        progressDialog.show();
        // Non-cancelable, so the user cannot dismiss the dialog until the callback dismisses it.
        progressDialog.setCancelable(false);

        pollsCall.enqueue(new Callback<PollsModel>() {
            @Override
            public void onResponse(Call<PollsModel> call, Response<PollsModel> response) {
                // If the fragment was detached before the reply came, getActivity is null, and the
                // callback returns before touching the dialog or showing toasts.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                if (response.body() != null) {
                    Log.d("Newscode", new Gson().toJson(response.body().getCode()));
                    // Gson writes a string code with surrounding quotes, so a code of 1 becomes
                    // "1" with quotes. replaceAll strips them, leaving 1 to compare against the
                    // literals below.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("PollsResponse", new Gson().toJson(response.body().getPolls().toArray()));

                        // Each successful load builds a new adapter, replacing the previous one.
                        pollsAdapter = new PollsAdapter(getActivity(), response.body().getPolls());
                        recyclerView.setAdapter(pollsAdapter);
                        pollsAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<PollsModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

}
