/*
 * Screen for creating a new discussion or editing an existing one. The user enters a title, picks
 * public or private access and, for private access, ticks entries in three server-loaded lists:
 * categories, members and groups. onCreateView wires the views through init and fills the form
 * from the fragment arguments when they are present. It then starts the three list requests, whose
 * callbacks replace the adapters. The submit handler in init reads access_level and the adapters'
 * checked_items and joins the checked ids into comma-terminated buffers. It routes to
 * createDiscssion or updateDiscussion by the button label, and both send member_id and toast the
 * server's message.
 */
package in.prometheus.whef.Discussions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Discussions.Model.MembersArray;
import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Home.Fragment.AddFragment;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewDiscussionFragment extends Fragment {
    TextView tv_title, not_avalable, grp_not_avalable, mem_not_avalable,back_btn;
    EditText edit_title,edit_search;
    Button createDiscssionBtn,search_list;
    LinearLayout private_date,main_content,search_content;
    /**
     * accessLevel holds the capitalized value passed in the arguments. access_level is the
     * lowercase value that only the radio listener writes and that the submit handler and both
     * requests read. member_id is read from preferences in init.
     */
    String dis_id, dis_Title,accessLevel,access_level,member_id,flag;
    RadioGroup radioGroup;
    RecyclerView recyclerViewCat, recyclerViewGrp, recyclerViewMem;
    RecyclerView.LayoutManager mLayoutManager_c, mLayoutManager_m, mLayoutManager_g;
    /**
     * The member list passed in by the caller under memberNames; it may be null when the caller
     * passes none.
     */
    ArrayList<MemberListModel> parcelableArrayList;
    /**
     * Holds only the names copied from parcelableArrayList and is used here just for logging.
     */
    ArrayList<MemberListModel> memberListModelArrayList;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    MembersAdapterCat cAdapter;
    MembersAdapterMember mAdapter;
    MembersAdapterGrp gAdapter;
    /**
     * These buffers stay null until a private submit rebuilds them, so a public submit passes
     * whatever they last held, or null if no private submit came first.
     */
    StringBuffer stringBufferMember = null;
    StringBuffer stringBufferCat = null;
    StringBuffer stringBufferGrp = null;
    /**
     * The framework recreates fragments through a public no-argument constructor, so input arrives
     * through the arguments bundle and not through constructor parameters.
     */
    public AddNewDiscussionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_new_discussion, container, false);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        // init must run before the arguments block: it finds edit_title and the button that the
        // block fills, and it registers the radio listener that the setChecked calls below rely on
        // to set access_level.
        init(view);
        if (getArguments() != null) {
            dis_Title = getArguments().getString("topic");
            dis_id = getArguments().getString("topicId");
            flag= getArguments().getString("flag");
            accessLevel = getArguments().getString("accessLevel");
            parcelableArrayList = getArguments().getParcelableArrayList("memberNames");
            Log.d("topicIdddEditDiscussion", dis_Title + " " + dis_id);
            edit_title.setText(dis_Title);
            // Only the exact value "Edit" changes the label, and because the submit handler picks
            // create or update by comparing the label with "Create Discussion", this label is what
            // decides which request is sent.
            if (flag.equals("Edit")){
                createDiscssionBtn.setText(R.string.update_discussion);
            }
            memberListModelArrayList=new ArrayList<>();
            // The null check sits in the loop condition, so a missing memberNames list leaves the
            // copy empty instead of throwing.
            for(int i=0;parcelableArrayList!=null && i<parcelableArrayList.size(); i++) {
                MemberListModel member = new MemberListModel();
                member.setMemberName(parcelableArrayList.get(i).getMemberName());
                memberListModelArrayList.add(member);
            }

            Log.d("memberListModelList", memberListModelArrayList.toString());

            RadioButton private_rb = view.findViewById(R.id.rb_private);
            RadioButton public_rb = view.findViewById(R.id.rb_public);
            // The value is matched against "Private" with a capital letter, so any other value,
            // even lowercase "private", checks the public button. Either setChecked call fires the
            // group listener, which sets access_level and the private section's visibility.
            if (accessLevel.equals("Private")) {
                private_rb.setChecked(true);
            } else {
                public_rb.setChecked(true);
            }

        }
        // These three requests run concurrently, using member_id read from preferences in init.
        // Each response builds the adapter whose checked_items the submit handler reads. Until
        // then, or when a list fails, an empty adapter as code "0" leaves stands in for it.
        cAdapter = new MembersAdapterCat(getActivity(), null);
        mAdapter = new MembersAdapterMember(getActivity(), null);
        gAdapter = new MembersAdapterGrp(getActivity(), null);
        getCategoryList(member_id);
        getMemberList(member_id);
        getGroupList(member_id);
        return view;
    }

    /**
     * Wraps text in an HTML font tag; for example ("*", "#800000") gives <font
     * color=#800000>*</font>, which Html.fromHtml renders in that color.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Reads member_id, gives each of the three lists its own LinearLayoutManager, sets the
     * starting visibility and installs the back, submit and radio listeners.
     */
    private void init(View view) {
        member_id = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        recyclerViewCat = view.findViewById(R.id.recycler_view_categories);
        recyclerViewGrp = view.findViewById(R.id.recycler_view_groups);
        recyclerViewMem = view.findViewById(R.id.recycler_view_members);
        mLayoutManager_c = new LinearLayoutManager(getActivity());
        mLayoutManager_m = new LinearLayoutManager(getActivity());
        mLayoutManager_g = new LinearLayoutManager(getActivity());
        recyclerViewCat.setLayoutManager(mLayoutManager_c);
        recyclerViewGrp.setLayoutManager(mLayoutManager_g);
        recyclerViewMem.setLayoutManager(mLayoutManager_m);

        tv_title = view.findViewById(R.id.tv_title);
        not_avalable = view.findViewById(R.id.not_avalable);
        grp_not_avalable = view.findViewById(R.id.grp_not_avalable);
        mem_not_avalable = view.findViewById(R.id.mem_not_avalable);
        back_btn =view.findViewById(R.id.back_btn);
        search_list =view.findViewById(R.id.search_list);
        edit_search =view.findViewById(R.id.edit_search);
        search_content =view.findViewById(R.id.search_content);
        main_content =view.findViewById(R.id.main_content);

        // The screen starts with main_content hidden and search_content shown, with the search
        // field and its button hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

       back_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Returns to AddFragment by replacing this fragment and adding a back-stack entry,
               // so back navigation can bring this screen back.
               getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AddFragment()).addToBackStack("notifications").commit();
           }
       });

        private_date = view.findViewById(R.id.private_date);
        edit_title = view.findViewById(R.id.edit_title);
        String title = getColoredSpanned("Title", "#000000");
        String asterisk = getColoredSpanned("*", "#800000");
        tv_title.setText(Html.fromHtml(title + " " + asterisk));

        createDiscssionBtn = view.findViewById(R.id.create_discussion);
        // This label also serves as the mode test in the submit handler; onCreateView overwrites
        // it with the update text when the flag is "Edit".
        createDiscssionBtn.setText("Create Discussion");
        createDiscssionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: an empty title, then no access level chosen (id -1),
                // then the access_level branch. A title made only of spaces is not empty, so it
                // passes the first check.
                if (edit_title.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Title", Toast.LENGTH_SHORT).show();
                }
                else if (radioGroup.getCheckedRadioButtonId()==-1) {
                    Toast.makeText(getContext(), "Please Select Access Level", Toast.LENGTH_SHORT).show();
                }
                else if (access_level.equals("public")) {
                    if (createDiscssionBtn.getText().toString().equals("Create Discussion")) {
                        Log.d("AddDiscussion", edit_title.getText().toString() + " " + "Private " + stringBufferMember + stringBufferGrp + stringBufferCat);
                        createDiscssion(edit_title.getText().toString(), stringBufferGrp, stringBufferMember, stringBufferCat);
                    } else {
                        updateDiscussion(dis_id, edit_title.getText().toString(), stringBufferGrp, stringBufferMember, stringBufferCat);
                    }

                }
                else if (access_level.equals("private")) {
                    // New buffers are created on every private submit, so repeated taps never
                    // carry ids over from an earlier attempt.
                    stringBufferMember = new StringBuffer();
                    stringBufferCat = new StringBuffer();
                    stringBufferGrp = new StringBuffer();
                    // At least one checked item in any of the three adapters is required;
                    // otherwise the toast at the end is shown and no request is sent.
                    if (cAdapter.checked_items.size() > 0 || mAdapter.checked_items.size() > 0 || gAdapter.checked_items.size() > 0) {
                        for (MemberListModel model : mAdapter.checked_items) {
                            // Each id is followed by a comma, so checked members 5 and 9 give
                            // "5,9," with a trailing comma; a list with nothing checked leaves its
                            // buffer empty rather than null.
                            stringBufferMember.append(model.getMemberID() + ",");
                        }

                        Log.d("strinfBufferMembers", stringBufferMember.toString());

                        for (MemberListModel model : cAdapter.checked_items) {
                            stringBufferCat.append(model.getCatId() + ",");
                        }
                        Log.d("strinfBufferCategory", stringBufferCat.toString());

                        for (MemberListModel model : gAdapter.checked_items) {
                            stringBufferGrp.append(model.getGroupId() + ",");
                        }

                        Log.d("strinfBufferGroup", stringBufferGrp.toString());
                        Log.d("AddDiscussion", edit_title.getText().toString() + " " + "Private " + stringBufferMember + stringBufferGrp + stringBufferCat);
                        // The same label test as the public branch decides between create and
                        // update.
                        if (createDiscssionBtn.getText().toString().equals("Create Discussion")) {
                            createDiscssion(edit_title.getText().toString(), stringBufferGrp, stringBufferMember, stringBufferCat);
                        } else {
                            updateDiscussion(dis_id, edit_title.getText().toString(), stringBufferGrp, stringBufferMember, stringBufferCat);
                        }
                    } else {
                        Toast.makeText(getContext(), "Select the members,groups or Categories", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        radioGroup = view.findViewById(R.id.RGroup);
        // Maps the checked button to the lowercase access_level that the submit handler compares
        // against, and shows the private_date section only for private access.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_private) {
                    access_level = "private";
                    private_date.setVisibility(View.VISIBLE);
                }
                else if (checkedId == R.id.rb_public) {
                    access_level = "public";
                    private_date.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the new discussion with the current access_level and member_id. The dialog cannot be
     * cancelled, so the user waits until a callback runs, and both callbacks dismiss it.
     */
    private void createDiscssion(String title, StringBuffer gAdapterCheckedList, StringBuffer mAdapterCheckedList, StringBuffer cAdapterCheckedList) {
        Call<UniversalModel> call = apiInterface.addDiscussion(title, access_level, gAdapterCheckedList, mAdapterCheckedList, cAdapterCheckedList, member_id);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("newDiscCode", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    // Gson turns the code into JSON text and removing the quotes leaves the bare
                    // value; for example the string "1" serializes as "\"1\"" and ends as 1, and a
                    // number 1 stays 1. Codes other than 1 and 0, and a null body, only dismiss
                    // the dialog.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        // The message also goes through Gson, so a string message appears in the
                        // toast wrapped in quotes.
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        // On success the host activity is replaced by a new MainActivity instead
                        // of just removing this fragment.
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (code.equals("0")) {
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Follows the same flow as createDiscssion but also sends dis_id from the arguments. On code 1
     * it swaps the container to DiscussionsFragment with a back-stack entry instead of restarting
     * the activity.
     */
    private void updateDiscussion(String dis_id, String title, StringBuffer gAdapterCheckedList, StringBuffer mAdapterCheckedList, StringBuffer cAdapterCheckedList) {
        Call<UniversalModel> call = apiInterface.editDiscussion(title, dis_id, access_level, gAdapterCheckedList, mAdapterCheckedList, cAdapterCheckedList, member_id);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("newDiscCode", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DiscussionsFragment()).addToBackStack("").commit();
                    } else if (code.equals("0")) {
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Shows any object through its toString in a short toast attached to the host activity; it
     * takes both fixed text and server messages.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Loads the categories; unlike the member and group loaders, this one tests isSuccessful and
     * shows a toast for an unsuccessful reply.
     */
    private void getCategoryList(String member_id) {

        Call<MembersArray> call = apiInterface.getAllCategories(member_id);
        // A second call object is built only so its request URL can be logged; it is never
        // enqueued, so one request goes out.
        String url = apiInterface.getAllCategories(member_id).request().url().toString();
        Log.d("getCatResponseUrl-", url);
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                if (response.isSuccessful()) {
                    Log.d("categoryCode", new Gson().toJson(response.body().getCode()));
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getCategories()));
                        // The adapter is replaced rather than updated, so the submit handler reads
                        // checked_items from this new instance and not from the placeholder.
                        cAdapter = new MembersAdapterCat(getActivity(), response.body().getCategories());
                        recyclerViewCat.setAdapter(cAdapter);
                        cAdapter.notifyDataSetChanged();
                    } else if (code.equals("0")) {
                        // Code 0 keeps an empty adapter that is never attached to the list and
                        // shows the not-available label instead.
                        cAdapter = new MembersAdapterCat(getActivity(), null);
                        not_avalable.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast("Response Null..!");
                }
            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }

    private void getMemberList(String member_id) {

        Call<MembersArray> call = apiInterface.getCompleteMembers(member_id);
        // As with categories, this call is built only for its logged URL and is not sent.
        String url = apiInterface.getCompleteMembers(member_id).request().url().toString();
        Log.d("memListResponseUrl-", url);
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                // A null body is ignored, so no toast or label appears and the placeholder adapter
                // stays in place.
                if (response.body() != null) {
                    Log.d("membercode", new Gson().toJson(response.body().getCode()));
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        mAdapter = new MembersAdapterMember(getActivity(), response.body().getMembers());
                        recyclerViewMem.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                    } else if (code.equals("0")) {
                        // With no members returned, the empty adapter stands in and
                        // mem_not_avalable is shown.
                        mAdapter = new MembersAdapterMember(getActivity(), null);
                        mem_not_avalable.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }

    private void getGroupList(String member_id) {

        Call<MembersArray> call = apiInterface.getAllGroups(member_id);
        // Built only to log the URL; the call enqueued below is the one sent.
        String url = apiInterface.getAllGroups(member_id).request().url().toString();
        Log.d("GetgroupResponseUrl-", url);
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                if (response.body() != null) {
                    Log.d("groupcode", new Gson().toJson(response.body().getCode()));
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("groupResponse", new Gson().toJson(response.body().getGroups().toArray()));
                        gAdapter = new MembersAdapterGrp(getActivity(), response.body().getGroups());
                        recyclerViewGrp.setAdapter(gAdapter);
                        gAdapter.notifyDataSetChanged();

                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());

                    } else if (code.equals("0")) {
                        // Code 0 both toasts the server message and shows grp_not_avalable, with
                        // an empty unattached adapter behind it.
                        Toast(response.body().getMessage());
                        gAdapter = new MembersAdapterGrp(getActivity(), null);
                        grp_not_avalable.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }
}
