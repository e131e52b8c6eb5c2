/*
 * Lists members the user can message: on open it loads every member for the logged-in member ID,
 * and the search button replaces the list with the server's search results. Both requests share
 * one progress dialog and the same handling of response codes: "1" swaps in a new
 * MembersMessgeAdapter, while "0" and "2" only toast the server message and keep the current list.
 * The back button hands control to the activity's back handling.
 */
package in.prometheus.whef.Messages;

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

import in.prometheus.whef.Discussions.Model.MembersArray;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageFragment extends Fragment {
    TextView back_btn;
    LinearLayout main_content, search_content;
    private RecyclerView recyclerView;
    EditText edit_search;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    String memberId;
    RecyclerView.LayoutManager mLayoutManager;
    MembersMessgeAdapter membersMessgeAdapter;
    Button search_btn, search_list;
    EditText edit_search_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.send_message_fragment, container, false);
        // init has to run before the listeners and the first load, because it assigns search_btn,
        // memberId, apiInterface, progressDialog and recyclerView.
        init(view);
        edit_search_data = view.findViewById(R.id.edit_search_data);

        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Same starting visibility as the chat screen: main_content hidden, search_content shown,
        // and its inner search field and button hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed; an empty query is not blocked here.
                String search_data = edit_search_data.getText().toString();
                Log.d("searData", search_data + "Programming sucks some times");
                searchMember(search_data, memberId);
            }
        });


        // The first load runs once the listeners are wired, behind a non-cancelable dialog.
        getMemberList(memberId);
        return view;
    }

    private void Toast(Object value) {
        Toast.makeText(getActivity(), value.toString(), Toast.LENGTH_SHORT).show();
    }

    private void init(View view) {
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        search_btn = view.findViewById(R.id.search_btn);
        recyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void getMemberList(String memberid) {
        Call<MembersArray> call = apiInterface.getAllMembers(memberid);
        // A second Call is built from the same arguments only to log its request URL; that Call is
        // never enqueued.
        Log.d("memListResponseUrl-", apiInterface.getAllMembers(memberid).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                // The dialog closes before the body check, so a null body from a non-2xx status
                // ends silently with the old list kept.
                progressDialog.dismiss();
                if (response.body() != null) {
                    // Same code parsing as the chat screen: Gson turns the code into JSON text and
                    // the quotes are stripped, so "1" and 1 both compare equal to "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        // A fresh adapter replaces any earlier list, including search results.
                        membersMessgeAdapter = new MembersMessgeAdapter(getActivity(), response.body().getMembers());
                        recyclerView.setAdapter(membersMessgeAdapter);
                        membersMessgeAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());

                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());

                    }
                }
            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Works like getMemberList, but the search text goes along with the member ID, and the
     * response replaces the list on the same RecyclerView.
     */
    private void searchMember(String search_data, String memberid) {
        Call<MembersArray> call = apiInterface.SearchMembers(search_data, memberid);
        Log.d("memListResponseUrl-", apiInterface.SearchMembers(search_data, memberid).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {

                // Logs the body before the null check; Gson writes a null body as "null".
                Log.d("membercode", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("SearchMemberResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        // Search results fully replace what is shown; clearing the results means
                        // loading the fragment again.
                        membersMessgeAdapter = new MembersMessgeAdapter(getActivity(), response.body().getMembers());
                        recyclerView.setAdapter(membersMessgeAdapter);
                        membersMessgeAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());

                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());

                    }
                }
            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
}
