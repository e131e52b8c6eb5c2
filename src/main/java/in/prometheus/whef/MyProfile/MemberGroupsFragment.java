/*
 * Shows the member's current group, and a tap on its name submits that group as the member's
 * selection. onCreateView runs init for the views, member ID and API client, then sets up a
 * back-only header. getGroupList fetches the group and stores its ID in grpIdid. The group_name
 * click sends the member ID and grpIdid through updateGroup, and a code of 1 opens
 * MyProfileFragment. Both requests share one non-cancelable progress dialog.
 */
package in.prometheus.whef.MyProfile;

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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.prometheus.whef.Groups.GroupsAdapter;
import in.prometheus.whef.Home.Fragment.SettingsFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberGroupsFragment extends Fragment {

    RecyclerView recyclerView;
    GroupsAdapter groupsAdapter;
    APIInterface apiInterface;
    LinearLayout search_content,main_content;
    TextView back_btn;
    EditText edit_search;
    Button search_list;
    /**
     * member_id comes from shared preferences in init; grpIdid is written only by a getGroupList
     * response with code 1 and is read when the group name is tapped.
     */
    String member_id,grpIdid;
    CustomProgressDialog progressDialog;
    TextView group_name;

    public MemberGroupsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_member_groups, container, false);

         // Must come before getGroupList and the click listener, which use the API client, dialog,
         // member ID and group_name view that init assigns.
         init(view);

        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);

        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pushes SettingsFragment with the tag "notifications" instead of popping the
                // stack.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new SettingsFragment()).addToBackStack("notifications").commit();
            }
        });

        getGroupList(member_id);

        group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // grpIdid is passed as it stands at tap time, so a tap before getGroupList has
                // stored an ID sends null.
                updateGroup(member_id,grpIdid);
            }
        });



        return view;
    }

    private void init(View view) {

        group_name = view.findViewById(R.id.group_name);
        member_id = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);

    }

    private void getGroupList(String id) {
        Call<JsonObject> call = apiInterface.getMemberGroup(id);
        // Builds a second Call only to log its URL; only the first call is enqueued.
        Log.d("GroupResponseUrl-", apiInterface.getMemberGroup(id).request().url().toString());

        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A detached fragment drops the result; an empty body closes the dialog and asks
                // the user to retry.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast("Try Again Later...!");
                    return;
                }
                // The body is turned back into text and re-parsed into a JsonObject before its
                // fields are read.
                JsonObject mainObject = (JsonObject) new JsonParser().parse(String.valueOf(response.body()));
                Log.d("MYMemberList", String.valueOf(mainObject));
                // toString keeps the JSON quotes, so a string code "1" becomes "\"1\"" and the
                // replace turns it into 1; a numeric 1 gives 1 directly.
                String responseCode = mainObject.get("code").toString().replaceAll("\"", "");
                if (responseCode.equals("1")) {
                    // With code 1, MemberGroups must be a single object holding GroupID and
                    // GroupName; other codes leave the dialog closed and the name unchanged.
                    JsonObject memberGroup = mainObject.get("MemberGroups").getAsJsonObject();
                    grpIdid=memberGroup.get("GroupID").getAsString();
                    String grpname=memberGroup.get("GroupName").getAsString();

                    group_name.setText(grpname);


                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Log.d("Failure", t.getMessage());
                Toast("Try Again Later...!");
            }
        });

    }

    private void updateGroup(String memberId, String grpIdid) {


        //GroupList change
        Call<JsonObject> call = apiInterface.selectMemberGroup(memberId,grpIdid);

        Log.d("GroupResponseUrl-", apiInterface.selectMemberGroup(memberId,grpIdid).request().url().toString());

        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast("Try Again Later...!");
                    return;
                }
                JsonObject mainObject = (JsonObject) new JsonParser().parse(String.valueOf(response.body()));
                Log.d("MYMemberList", String.valueOf(mainObject));
                // Same quote-stripping as the fetch; only code 1 navigates, and any other code
                // ends with just the dialog closed.
                String responseCode = mainObject.get("code").toString().replaceAll("\"", "");
                if (responseCode.equals("1")) {

                    // On success MyProfileFragment replaces this screen and is added to the back
                    // stack.
                    Fragment details = new MyProfileFragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, details).addToBackStack("").commit();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Log.d("Failure", t.getMessage());
                Toast("Try Again Later...!");
            }
        });





    }

    /**
     * Toast.makeText inside still means the Android class, since Java keeps method and type names
     * apart.
     */
    private void Toast(Object object) {
        Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
    }
}
