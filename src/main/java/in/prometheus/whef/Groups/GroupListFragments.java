/*
 * Loads the groups of the member stored in shared preferences and lists them in a RecyclerView
 * through GroupsAdapter. onCreateView runs init first, which creates the API client, sets up the
 * list and reads the member id, so init must come before the request and the back button wiring.
 * The response callback dismisses the progress dialog and either installs a new adapter or shows
 * the server's message. The back button opens one of two fragments, chosen by the "back" argument.
 */
package in.prometheus.whef.Groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import in.prometheus.whef.Home.Fragment.SettingsFragment;
import in.prometheus.whef.Notification.Mumbai2019Fragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupListFragments extends Fragment {
    Button search_list;
    EditText edit_search;
    LinearLayout search_content, main_content;
    TextView back_btn;
     APIInterface apiInterface;
     CustomProgressDialog progressDialog;
     RecyclerView recyclerView;
     GroupsAdapter groupsAdapter;
     /**
      * backTurn holds the "back" argument; member_id is read in init and sent with the group
      * request.
      */
     String backTurn, member_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root_view = inflater.inflate(R.layout.fragment_group_list_fragments, container, false);
        init(root_view);
            back_btn = root_view.findViewById(R.id.back_btn);
            search_list = root_view.findViewById(R.id.search_list);
            edit_search = root_view.findViewById(R.id.edit_search);
            search_content = root_view.findViewById(R.id.search_content);
            main_content = root_view.findViewById(R.id.main_content);

            // main_content, the search field and the search button are hidden and search_content
            // is shown, so this screen offers no search controls.
            main_content.setVisibility(View.GONE);
            search_content.setVisibility(View.VISIBLE);
            edit_search.setVisibility(View.GONE);
            search_list.setVisibility(View.GONE);

       Bundle bundle=this.getArguments();
       // The fragment must be created with arguments that carry "back"; its value decides where
       // the back button leads.
       backTurn=bundle.getString("back");
       
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "web" in any letter case leads to Mumbai2019Fragment and any other value to
                    // SettingsFragment; both replace the container and go on the back stack, so
                    // system back returns here.
                    if(backTurn.equalsIgnoreCase("web")){
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container,new Mumbai2019Fragment())
                                .addToBackStack("notifications")
                                .commit();
                    }else {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container,new SettingsFragment())
                                .addToBackStack("notifications")
                                .commit();
                    }
                }
            });

        getGroupList(member_id);
            return root_view;
        }

    private void init(View root_view) {
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = root_view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        member_id=SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
    }

    private void getGroupList(String member_id) {
        Call<MembersArray> getGroupListCall = apiInterface.getAllGroups(member_id);
        // A second call is built from the same member id only to log its URL; the call that is
        // enqueued is getGroupListCall.
        Log.d("GroupResponseUrl-", apiInterface.getAllGroups(member_id).request().url().toString());
        progressDialog.show();
        // Not cancelable, so the dialog stays until onResponse or onFailure dismisses it.
        progressDialog.setCancelable(false);
            getGroupListCall.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                // The reply can arrive after the fragment has left its activity; then the callback
                // returns before touching the dialog, the list or a toast.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                if (response.body() != null) {
                    Log.d("GroupResponse", new Gson().toJson(response.body()));
                    // Gson serialises the code so a string and a number compare alike: a string
                    // "1" becomes "\"1\"" and loses its quotes to give "1", and a numeric 1 is
                    // already "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // Code "1" replaces the adapter with a new one built from the returned groups,
                    // "2" and "0" toast the server message, and any other code changes nothing.
                    if (code.equals("1")) {
                        Log.d("GroupListResponse", new Gson().toJson(response.body().getGroups().toArray()));
                        groupsAdapter = new GroupsAdapter(getActivity(), response.body().getGroups());
                        recyclerView.setAdapter(groupsAdapter);
                        groupsAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else   if (code.equals("0")){
                        Toast(response.body().getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
     /**
      * Used by both callbacks; toString() lets it take the server message or a literal string.
      */
     private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }

}
