/*
 * Shows the member directory in a RecyclerView, filled either with the full member list or with
 * search results from the server. onCreateView runs init first, which binds the views and sets the
 * member id, progress dialog and API client that the later steps share. It then picks the first
 * load from the arguments: a "search" value of exactly "search" runs an email search, and any
 * other value loads all members. Both loaders enqueue a Retrofit call behind a non-cancelable
 * progress dialog. On code "1" they replace the adapter and the count label. The search button
 * reruns the search with the typed text, and the back button swaps in the notifications screen.
 */
package in.prometheus.whef.Directory;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Discussions.Model.MembersArray;
import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectoryFragment extends Fragment {
    TextView back_btn;
    Button search_list;
    /**
     * memberId is read from shared preferences in init. searchDirectory and searchEmail come from
     * the fragment arguments.
     */
    String memberId, searchDirectory, searchEmail;
    EditText edit_search;
    LinearLayout search_content;
    LinearLayout main_content;
    Button search_btn;
    RelativeLayout search_finpro;
    RelativeLayout search_directory;
    TextView directoryCount;
    EditText editSearch;
    Button searchBtn;
    RecyclerView.LayoutManager mLayoutManager;
    MembersAdapter membersAdapter;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    MemberListModel memberListModel;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        // init must run first: it sets memberId, apiInterface and progressDialog, which the log
        // line and both loaders below read.
        init(view);
        Log.d("memberId", memberId);
        // Without arguments neither loader runs, so the list stays empty until the user searches
        // with the button.
        if (getArguments() != null) {
            searchDirectory = getArguments().getString("search");

            // Only the exact value "search" starts the email search; any other value, including an
            // empty string, loads the whole directory.
            if (searchDirectory.equals("search")) {
                searchEmail = getArguments().getString("email");
                searchMember(searchEmail, memberId, searchDirectory);
            } else {
                getMemberList(memberId);
            }

        }
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever fills fragment_container with the notifications screen and
                // records the change on the back stack under "notifications".
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NotificationFragment()).addToBackStack("notifications").commit();
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing "" as the mode keeps manually searched rows collapsed. The text is read
                // into the request before the field is cleared.
                searchMember(editSearch.getText().toString(), memberId, "");
                editSearch.setText("");
            }
        });
        return view;
    }

    private void init(View view) {
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Starts with the main section hidden and the search section shown. The edit_search field
        // and the search_list button are hidden; typing happens in edit_search_directory, and
        // search_btn starts the search.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        directoryCount = view.findViewById(R.id.directory_count);
        search_btn = view.findViewById(R.id.search_btn);
        search_finpro = view.findViewById(R.id.search_finpro);
        editSearch = view.findViewById(R.id.edit_search_directory);
        searchBtn = view.findViewById(R.id.search_list);

        // Member id stored under MEMBER_ID; it is sent with every list and search request this
        // fragment makes.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The RecyclerView lays out no rows until it has a layout manager, so one is set here
        // before any adapter arrives.
        recyclerView.setLayoutManager(mLayoutManager);

    }


    //get member list response
    private void getMemberList(String memberId) {
        Call<MembersArray> call = apiInterface.getAllMembers(memberId);
        // Builds a second Call from the same arguments only to log its URL; that Call is never
        // enqueued.
        Log.d("memListResponseUrl-", apiInterface.getAllMembers(memberId).request().url().toString());
        progressDialog.show();
        // Non-cancelable, so the user cannot close it; only the callbacks below dismiss it.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // The code is turned into JSON and then stripped of quotes, so a string "1"
                    // (JSON "\"1\"") and a number 1 both end up as "1".
                    String code = new Gson().toJson(response.body().getCode());
                    code = code.replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        // A new adapter with mode "" replaces the old one, so expansion state from
                        // the previous list is dropped and every row starts collapsed.
                        membersAdapter = new MembersAdapter(getActivity(), response.body().getMembers(), "");
                        recyclerView.setAdapter(membersAdapter);
                        membersAdapter.notifyDataSetChanged();

                        // Shows the adapter's row count in brackets: for example, 12 members give
                        // "(12)".
                        directoryCount.setText("(" + membersAdapter.getItemCount() + ")");

                    } else if (code.equals("2")) {

                        // Codes "2" and "0" show the server's message and leave the previous list
                        // in place. Any other code changes nothing on screen.
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }

                } else {
                    // Reached when the server answers with a non-success HTTP status.
                    Toast("Try Again Later...!");

                }


            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                progressDialog.dismiss();
                // Retrofit calls this on network errors or when the response cannot be converted,
                // so the dialog must be closed here too.
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Shows the toString text of any object as a short toast on the fragment's activity.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * searchDirectory goes to the adapter, which expands every row only when it equals "search".
     */
    private void searchMember(String searchText, String memberId, final String searchDirectory) {
        // Sends the search text together with memberId.
        Call<MembersArray> call = apiInterface.SearchMembers(searchText, memberId);
        Log.d("memListResponseUrl-", apiInterface.SearchMembers(searchText, memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                Log.d("membercode", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    // Here the dismissal sits inside each branch rather than before the check, and
                    // every branch and onFailure still close the dialog.
                    progressDialog.dismiss();
                    String code = new Gson().toJson(response.body().getCode());
                    code = code.replaceAll("\"", "");

                    if (code.equals("1")) {
                        Log.d("SearchMemberResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        // searchDirectory is the mode captured from the caller: "search" for the
                        // argument-driven email search, "" for the search button.
                        membersAdapter = new MembersAdapter(getActivity(), response.body().getMembers(), searchDirectory);
                        recyclerView.setAdapter(membersAdapter);
                        membersAdapter.notifyDataSetChanged();
                        directoryCount.setText("(" + membersAdapter.getItemCount() + ")");
                        // Besides the bracketed label, a long toast also reports the count, for
                        // example "Count is : 3".
                        Toast.makeText(getActivity(), "Count is : " + membersAdapter.getItemCount(), Toast.LENGTH_LONG).show();

                    } else if (code.equals("2")) {

                        // As in getMemberList, codes "2" and "0" only show the server message, and
                        // the previous list stays visible.
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }

                } else {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");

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
