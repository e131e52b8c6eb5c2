/*
 * Builds a screen for writing a poll (a question, two to five options, and a public or private
 * access level) and submits it to the server. onCreateView wires the views through init,
 * optionally fills the form from arguments, and starts three parallel requests that load the
 * category, member and group lists into their adapters. The create button validates the form,
 * joins the options and, for private polls, the checked category, member and group ids into
 * comma-separated values, and then calls createPolls. The radio listener's access_level and the
 * adapters' checked_items are the state shared between the list callbacks, the form and the submit
 * path.
 */
package in.prometheus.whef.Poll;

import android.content.Intent;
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
import android.widget.ImageView;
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

public class AddPollsFragment extends Fragment {
    Button create_polls;
    /**
     * Holds the fragment arguments; when it is non-null the form is prefilled for an existing
     * poll.
     */
    Bundle editArgs;
    RecyclerView recyclerViewCat;
    TextView  back_btn,not_avalable,grp_not_avalable,mem_not_avalable;
    LinearLayout mainLayout, private_date,main_content,search_content;
    ImageView add_image_one, add_image_two,add_image_three, minus_image_one, minus_image_two, minus_image_three;
    EditText edit_question, option_one, option_two, third_option, fourth_option, fifth_option,edit_search;
    RadioGroup radioGroup;
    /**
     * access_level is set only by the radio listener, to "public" or "private", and is sent to the
     * server; accessLevel is the capitalised value read from the arguments and is only used to
     * pick the radio button.
     */
    String access_level,pollId,flagEdit,editTite,accessLevel;
    String member_id;
    RecyclerView recyclerViewGrp;
    RecyclerView recyclerViewMem;
    /**
     * Each adapter is replaced by the callback of its list request, and submit reads its
     * checked_items.
     */
    MembersAdapterCat cAdapter;
    MembersAdapterMember mAdapter;
    MembersAdapterGrp gAdapter;
    RecyclerView.LayoutManager mLayoutManager_c,mLayoutManager_m,mLayoutManager_g;
    APIInterface apiInterface;
    Button search_list;
    CustomProgressDialog progressDialog;
    /**
     * These three buffers stay null until a private submission rebuilds them. A public submission
     * passes them as they stand.
     */
    StringBuffer stringBufferMember=null;
    StringBuffer stringBufferCat=null;
    StringBuffer  stringBufferGrp=null;
    /**
     * Options of the poll being edited, read from the arguments; their order maps onto the five
     * option fields.
     */
    ArrayList<Options>pollOptions;
    /**
     * Comma-joined option text, rebuilt on every click of the create button.
     */
    String optionsCollections = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated and init must run before any findViewById or listener below,
        // because the argument branch reads the fields that init assigns.
        View rootview = inflater.inflate(R.layout.fragment_add_polls, container, false);
        init(rootview);
        back_btn = rootview.findViewById(R.id.back_btn);
        search_list = rootview.findViewById(R.id.search_list);
        edit_search =   rootview.findViewById(R.id.edit_search);
        search_content = rootview.findViewById(R.id.search_content);
        main_content  =  rootview.findViewById(R.id.main_content);
        // Starts with the search area shown and the main content hidden, and hides the search
        // field and its button inside that area.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
              back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to AddFragment by replacing the shared container, with the transaction
                // pushed on the back stack under the name "notifications".
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new AddFragment())
                        .addToBackStack("notifications")
                        .commit();
            }
        });
        editArgs=getArguments();
        if(editArgs !=null)
        {
            // getArguments() returns the same bundle already held in editArgs, so these reads
            // cannot see null here.
            editTite=getArguments().getString("topic");
            pollId = getArguments().getString("topicId");
            flagEdit=getArguments().getString("flag");
            pollOptions = getArguments().getParcelableArrayList("pollOptions");
            accessLevel = getArguments().getString("accessLevel");
            edit_question.setText(editTite);
            // optionFields[i] is filled by option i. addImages[i] is the add button that reveals
            // field i, and it is null for the two fields that are always shown.
            EditText[] optionFields = {option_one, option_two, third_option, fourth_option, fifth_option};
            ImageView[] addImages = {null, null, add_image_one, add_image_two, add_image_three};
            for(int i=0;i < pollOptions.size();i++)
            {
                // performClick runs the listener at once, so the field is visible before it is
                // filled. With four options, i=2 clicks add_image_one to show the third field and
                // i=3 clicks add_image_two to show the fourth, matching the user's own click
                // order.
                if (i > 1) addImages[i].performClick();
                optionFields[i].setText(pollOptions.get(i).getOptions());
            }
            // With the flag "Edit" the button text becomes "Update Poll", and the submit handler
            // only calls createPolls when the text equals "Create Poll".
            if(flagEdit.equals("Edit"))
            {
                create_polls.setText("Update Poll");
            }
            RadioButton pvt_level = rootview.findViewById(R.id.rb_private);
            RadioButton public_level = rootview.findViewById(R.id.rb_public);
            // The comparison is case-sensitive: only "Private" selects the private button, and any
            // other value selects public. setChecked fires the group listener, which sets
            // access_level and the visibility of the private section.
            if(accessLevel.equals("Private"))
            {
                pvt_level.setChecked(true);
            }
            else
            {
                public_level.setChecked(true);
            }

        }
        // The three list requests run in parallel and assign cAdapter, mAdapter and gAdapter
        // asynchronously; until each answers with code "1" or "0" its adapter stays the empty one
        // set here. member_id was read from shared preferences in init.
        cAdapter = new MembersAdapterCat(getActivity(), null);
        gAdapter = new MembersAdapterGrp(getActivity(), null);
        mAdapter = new MembersAdapterMember(getActivity(), null);
        getCategoryList(member_id);
        getMemberList(member_id);
        getGroupList(member_id);
        return rootview;
    }


    private void init(View rootview) {
        // Creates the Retrofit service used by every request in this fragment. It must exist
        // before onCreateView starts the list requests.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        recyclerViewCat = rootview.findViewById(R.id.recycler_view_categories);
        recyclerViewGrp = rootview.findViewById(R.id.recycler_view_groups);
        recyclerViewMem = rootview.findViewById(R.id.recycler_view_members);
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager cannot be
        // shared between views.
        mLayoutManager_c = new LinearLayoutManager(getActivity());
        mLayoutManager_m = new LinearLayoutManager(getActivity());
        mLayoutManager_g = new LinearLayoutManager(getActivity());
        recyclerViewCat.setLayoutManager(mLayoutManager_c);
        recyclerViewGrp.setLayoutManager(mLayoutManager_g);
        recyclerViewMem.setLayoutManager(mLayoutManager_m);
        not_avalable = rootview.findViewById(R.id.not_avalable);
        grp_not_avalable = rootview.findViewById(R.id.grp_not_avalable);
        mem_not_avalable = rootview.findViewById(R.id.mem_not_avalable);
        // The logged-in member id stored in shared preferences. It is sent with all three list
        // requests and with the new poll.
        member_id = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        private_date = rootview.findViewById(R.id.private_date);
        create_polls = rootview.findViewById(R.id.create_polls);
        edit_question = rootview.findViewById(R.id.edit_question);
        option_one = rootview.findViewById(R.id.option_one);
        option_two = rootview.findViewById(R.id.option_two);
        radioGroup = rootview.findViewById(R.id.RGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Stores the lowercase value that the submit handler compares against, and shows
                // the private section only for a private poll.
                switch (id) {
                    case R.id.rb_private:
                        access_level = "private";
                        private_date.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_public:
                        access_level = "public";
                        private_date.setVisibility(View.GONE);
                        break;
                }
            }
        });
        minus_image_one = rootview.findViewById(R.id.minus_image_one);
        mainLayout = rootview.findViewById(R.id.third_layout);
        add_image_one = rootview.findViewById(R.id.add_image_one);
        third_option = rootview.findViewById(R.id.edit_third_option);
        // The add and minus buttons form a chain over fields three to five: each add reveals the
        // next field plus the next add button, and each minus hides the last field and hands
        // removal back to the previous minus button. Listeners may refer to views assigned further
        // down in init because they only run on a click, after init has finished.
        add_image_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_image_one.setVisibility(View.GONE);
                third_option.setVisibility(View.VISIBLE);
                add_image_two.setVisibility(View.VISIBLE);
                minus_image_one.setVisibility(View.VISIBLE);

            }
        });
        // Hides the third field and returns to the two-option state with only add_image_one
        // showing.
        minus_image_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                third_option.setVisibility(View.GONE);
                add_image_two.setVisibility(View.GONE);
                minus_image_one.setVisibility(View.GONE);
                add_image_one.setVisibility(View.VISIBLE);
            }
        });
        add_image_two = rootview.findViewById(R.id.add_image_two);
        fourth_option = rootview.findViewById(R.id.fourth_option);
        add_image_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the minus button of the last visible field stays shown, so fields are
                // always removed from the end.
                minus_image_one.setVisibility(View.GONE);
                minus_image_two.setVisibility(View.VISIBLE);
                fourth_option.setVisibility(View.VISIBLE);
                add_image_three.setVisibility(View.VISIBLE);
                add_image_two.setVisibility(View.GONE);
            }
        });
        minus_image_two = rootview.findViewById(R.id.minus_image_two);
        minus_image_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back from four fields to three: the fourth field and add_image_three are
                // hidden, and add_image_two and minus_image_one are shown again.
                minus_image_two.setVisibility(View.GONE);
                minus_image_one.setVisibility(View.VISIBLE);
                fourth_option.setVisibility(View.GONE);
                add_image_three.setVisibility(View.GONE);
                add_image_two.setVisibility(View.VISIBLE);
            }
        });
        minus_image_three = rootview.findViewById(R.id.minus_image_three);
        minus_image_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the fifth field and passes removal back to minus_image_two.
                fifth_option.setVisibility(View.GONE);
                minus_image_three.setVisibility(View.GONE);
                minus_image_two.setVisibility(View.VISIBLE);
                add_image_three.setVisibility(View.GONE);
                add_image_two.setVisibility(View.VISIBLE);
            }
        });
        fifth_option = rootview.findViewById(R.id.fifth_option);
        add_image_three = rootview.findViewById(R.id.add_image_three);
        add_image_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the fifth and last field. No add button is left visible after this, so
                // five is the most options the form allows.
                fifth_option.setVisibility(View.VISIBLE);
                add_image_two.setVisibility(View.GONE);
                minus_image_two.setVisibility(View.GONE);
                minus_image_three.setVisibility(View.VISIBLE);
            }
        });

        create_polls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options are sent as one comma-separated string; the most options visible win
                optionsCollections = option_one.getText().toString() + "," + option_two.getText().toString();
                // Checks from the most fields down so the longest matching set wins. With three
                // visible fields holding "Yes", "No" and "Maybe", the result is "Yes,No,Maybe".
                // Option text that contains a comma is joined unchanged.
                if ((third_option.getVisibility() == View.VISIBLE) && (fourth_option.getVisibility() == View.VISIBLE) && (fifth_option.getVisibility() == View.VISIBLE)) {
                    optionsCollections = option_one.getText().toString() + "," + option_two.getText().toString() + "," + third_option.getText().toString() + "," + fourth_option.getText().toString() + "," + fifth_option.getText().toString();
                } else if ((third_option.getVisibility() == View.VISIBLE) && fourth_option.getVisibility() == View.VISIBLE) {
                    optionsCollections = option_one.getText().toString() + "," + option_two.getText().toString() + "," + third_option.getText().toString() + "," + fourth_option.getText().toString();
                } else if (third_option.getVisibility() == View.VISIBLE) {
                    optionsCollections = option_one.getText().toString() + "," + option_two.getText().toString() + "," + third_option.getText().toString();
                }
                Log.d("options ", optionsCollections);
                // The checks run in order and only the first failure shows a toast. Hidden fields
                // are skipped, so an empty fourth field is ignored while it is hidden.
                if (edit_question.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Questions", Toast.LENGTH_SHORT).show();

                } else if (option_one.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter the First Option", Toast.LENGTH_SHORT).show();
                } else if (option_two.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Second Option", Toast.LENGTH_SHORT).show();
                } else if ((third_option.getVisibility() == View.VISIBLE) && third_option.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Third Option", Toast.LENGTH_SHORT).show();
                } else if ((fourth_option.getVisibility() == View.VISIBLE) && fourth_option.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Fourth Option", Toast.LENGTH_SHORT).show();
                } else if ((fifth_option.getVisibility() == View.VISIBLE) && fifth_option.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Fifth Option", Toast.LENGTH_SHORT).show();
                }
                else  if (radioGroup.getCheckedRadioButtonId() == -1)
                {

                    Toast.makeText(getContext(), "Please Select Access Level", Toast.LENGTH_SHORT).show();
                }
                else {
                        // A public poll is sent with no recipient lists, so the buffers are passed
                        // in whatever state the fields hold.
                        if(access_level.equals("public")) {
                            if (create_polls.getText().toString().equals("Create Poll")) {
                                createPolls(edit_question.getText().toString(), optionsCollections, stringBufferGrp, stringBufferMember, stringBufferCat, member_id);
                            }
                        }
                        else if(access_level.equals("private"))
                    {
                        // The buffers are rebuilt on every private submission, so ids from an
                        // earlier attempt are not carried over.
                        stringBufferMember = new StringBuffer();
                        stringBufferCat = new StringBuffer();
                        stringBufferGrp = new StringBuffer();
                        // At least one category, member or group must be selected. This reads all
                        // three adapters, which start empty until each list request answers.
                        if(cAdapter.checked_items.size() > 0 || mAdapter.checked_items.size() > 0 ||  gAdapter.checked_items.size() > 0){

                            for (MemberListModel pa : mAdapter.checked_items) {
                                // Each id is followed by a comma, so checked members 4 and 9 give
                                // "4,9," with a trailing comma. Categories and groups are built
                                // the same way.
                                stringBufferMember.append(pa.getMemberID() + ",");
                            }
                            Log.d("strinfBufferMember", stringBufferMember.toString());
                            for (MemberListModel pa : cAdapter.checked_items) {
                                stringBufferCat.append(pa.getCatId() + ",");
                            }
                            Log.d("strinfBufferCategory", stringBufferCat.toString());
                            for (MemberListModel pa : gAdapter.checked_items) {
                                stringBufferGrp.append(pa.getGroupId() + ",");
                            }

                            Log.d("strinfBufferGroup", stringBufferGrp.toString());
                            if (create_polls.getText().toString().equals("Create Poll")) {
                                createPolls(edit_question.getText().toString(), optionsCollections, stringBufferGrp, stringBufferMember, stringBufferCat, member_id);
                            }
                        }
                        else{
                            // Shown when none of the three lists has a checked row; nothing is
                            // sent.
                            Toast.makeText(getContext(), "Select the members,groups or Catagories", Toast.LENGTH_SHORT).show();

                        }
                        }

                    }

            }
        });


    }


    private void createPolls(String questions, String optionsCollections, StringBuffer stringBufferGrp, StringBuffer stringBufferMember, StringBuffer stringBufferCat, String member_id) {

        // The three buffers are passed to the service method unchanged, alongside the access_level
        // value taken from the field.
        final Call<UniversalModel> createpolls = apiInterface.addPolls(questions, optionsCollections, access_level, stringBufferGrp, stringBufferMember, stringBufferCat, member_id);
        progressDialog.show();
        // The dialog cannot be dismissed by the user. It is dismissed only in onResponse or
        // onFailure, which blocks a second submit while the request is in flight.
        progressDialog.setCancelable(false);
        createpolls.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("newDiscCode", new Gson().toJson(response.body()));
                progressDialog.dismiss();

                if (response.body() != null) {
                    // Serialising the code with Gson and stripping the quotes lets one comparison
                    // work whether the code is a JSON string or a bare number: both "1" and 1
                    // become 1.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        // On success, opens MainActivity and finishes the host activity, so this
                        // screen is closed rather than left on the stack.
                        Intent i = new Intent(getContext(), MainActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else if (code.equals("0")) {
                        // Code "0" is a server-side refusal and shows its message. A null body or
                        // any other code only dismisses the dialog.
                        String failureMessage = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(),failureMessage, Toast.LENGTH_SHORT).show();


                    }
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {

                progressDialog.dismiss();

                // Network or conversion failures reach this point; the dialog is dismissed before
                // the toast so the screen is usable again.
                Toast("Try Again Later...!");

            }
        });

    }

    /**
     * Shows any object's toString() as a short toast; the three list requests and createPolls use
     * it for their failure messages.
     */
    private void Toast(Object o) {


        Toast.makeText(getActivity(), o.toString(), Toast.LENGTH_SHORT).show();
    }

    private void getCategoryList(String member_id) {
        final Call<MembersArray> getCategories = apiInterface.getAllCategories(member_id);
        // Builds a second Call only to read its request URL for the log. Only getCategories is
        // enqueued.
        Log.d("getCatResponseUrl-", apiInterface.getAllCategories(member_id).request().url().toString());
        getCategories.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                // Unlike the member and group requests, this one checks isSuccessful rather than a
                // non-null body.
                if (response.isSuccessful()) {

                    Log.d("categoryCode", new Gson().toJson(response.body().getCode()));
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (code.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getCategories().toArray()));
                        // A new adapter is attached for each successful load, so checked_items
                        // starts empty again. Code "2" leaves the empty adapter in place without a
                        // message, and code "0" also shows the "not available" label.
                        cAdapter = new MembersAdapterCat(getActivity(), response.body().getCategories());
                        recyclerViewCat.setAdapter(cAdapter);
                        cAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {

                    } else if (code.equals("0")) {
                        cAdapter = new MembersAdapterCat(getActivity(), null);
                        not_avalable.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                               Toast("Try Again Later...!");
            }
        });
    }


    private void getMemberList(String member_id)
    {
        final Call<MembersArray> getmem= apiInterface.getCompleteMembers(member_id);
        // As with categories, a second Call is created only to log its URL.
        Log.d("memListResponseUrl-",apiInterface.getCompleteMembers(member_id).request().url().toString());
        getmem.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                if(response.body() != null ){
                    Log.d("membercode",new Gson().toJson(response.body().getCode()));
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    if(code.equals("1") ){
                        Log.d("MemberListResponse",new Gson().toJson(response.body().getMembers().toArray()));
                        // The submit handler reads checked_items from this adapter, so members
                        // become selectable only after this callback has run.
                        mAdapter=new MembersAdapterMember(getActivity(),response.body().getMembers());
                        recyclerViewMem.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    else if(code.equals("2"))
                    {

                    }
                    else if(code.equals("0"))
                    {
                        // Code "0" keeps an empty adapter, so it adds no member ids, and shows the
                        // members "not available" label.
                        mAdapter=new MembersAdapterMember(getActivity(),null);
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

    private void getGroupList(String member_id)
    {
        final Call<MembersArray> getGroup = apiInterface.getAllGroups(member_id);
        // As with categories, a second Call is created only to log its URL.
        Log.d("GetgroupResponseUrl-",apiInterface.getAllGroups(member_id).request().url().toString());
        getGroup.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                if(response.body() != null ){
                    Log.d("groupcode",new Gson().toJson(response.body().getCode()));
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    if(code.equals("1") ){
                        Log.d("groupResponse",new Gson().toJson(response.body().getGroups().toArray()));
                        // Group ids reach stringBufferGrp through this adapter's checked_items
                        // once it is attached.
                        gAdapter=new MembersAdapterGrp(getActivity(),response.body().getGroups());
                        recyclerViewGrp.setAdapter(gAdapter);
                        gAdapter.notifyDataSetChanged();
                    }
                    else if(code.equals("2"))
                    {

                    }
                    else if(code.equals("0"))
                    {
                        // Code "0" keeps an empty adapter, so it adds no group ids, and shows the
                        // groups "not available" label.
                        gAdapter=new MembersAdapterGrp(getActivity(),null);
                        grp_not_avalable.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                               // The group list stays as the empty adapter from onCreateView, and
                               // a private poll can still be sent using categories or members.
                               Toast("Try Again Later...!");
            }
        });
    }

}
