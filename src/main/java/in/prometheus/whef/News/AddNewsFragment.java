/*
 * Shows a form for creating a news item with a title, a date picked from a dialog, content, and a
 * public or private access level. onCreateView binds the views through init, prefills them from
 * the fragment arguments, and starts three requests that fill checkbox lists of categories, groups
 * and members. The radio group listener keeps access_level and the private selection panel in step
 * with the choice. On submit the click handler validates the form. For private news it joins the
 * IDs ticked in the three adapters into comma-separated buffers, and createNews posts everything
 * and returns to MainActivity on success.
 */
package in.prometheus.whef.News;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewsFragment extends Fragment {

    APIInterface apiInterface;
    /**
     * Values read from the fragment arguments in onCreateView, used only to prefill the form and
     * pick the button label and radio choice.
     */
    String editTitle, newstId, flagEdit,startdate,content,accessLevel;
    Bundle editArgs;
    EditText  edit_search,title,description;
    /**
     * Starts at the current date and keeps the last picked date, so the picker reopens on it.
     */
    Calendar myCalendar = Calendar.getInstance();
    TextView back_btn,newsDate,tv_title,start_date,tv_news_content,not_avalable,grp_not_avalable,mem_not_avalable;
    LinearLayout private_date,search_content,main_content;
    RadioGroup radioGroup;
    Button create_news,search_list;
    /**
     * member_id comes from shared preferences in init; access_level is set only by the radio group
     * listener, in lower case ("public" or "private").
     */
    String member_id,access_level;

    RecyclerView recyclerViewCat,recyclerViewGrp,recyclerViewMem ;
    MembersAdapterCat cAdapter;
    MembersAdapterMember mAdapter;
    MembersAdapterGrp gAdapter;
    RecyclerView.LayoutManager mLayoutManager_c,mLayoutManager_g,mLayoutManager_m;

    CustomProgressDialog progressDialog;
    /**
     * Comma-separated ID lists sent with the request; null until a private submit rebuilds them.
     */
    StringBuffer stringBufferMember = null,stringBufferCat = null,stringBufferGrp = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_add_news, container, false);

        apiInterface = APIList.getApClient().create(APIInterface.class);
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);

        // init has to run before the argument block below, because it binds title, newsDate,
        // description and create_news and registers the radio listener that those lines rely on.
        init(mView);

        back_btn = mView.findViewById(R.id.back_btn);
        search_list = mView.findViewById(R.id.search_list);
        edit_search = mView.findViewById(R.id.edit_search);
        search_content = mView.findViewById(R.id.search_content);
        main_content = mView.findViewById(R.id.main_content);

        // The form starts with only search_content visible; the search box and its button stay
        // hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces this fragment with AddFragment in the same container and puts the
                // transaction on the back stack under "notifications", so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, new AddFragment()).addToBackStack("notifications").commit();

            }
        });

        // Arguments prefill the form for an existing item. Without arguments the form starts empty
        // and no radio button is checked.
        editArgs = getArguments();
        if(editArgs!=null)
        {
            editTitle = getArguments().getString("topic");
            newstId = getArguments().getString("topicId");
            flagEdit = getArguments().getString("flag");
            startdate = getArguments().getString("startdate");
            content = getArguments().getString("content");
            accessLevel = getArguments().getString("accessLevel");

            title.setText(editTitle);
            newsDate.setText(startdate);
            description.setText(content);

            // Only the label changes here, but the submit handler sends a request only while the
            // label reads "Create News".
            if(flagEdit.equals("Edit"))
            {
                create_news.setText("Update News");
            }

            RadioButton rb_private = mView.findViewById(R.id.rb_private);
            RadioButton rb_public = mView.findViewById(R.id.rb_public);

            // Checking a button fires the radio group listener registered in init, which sets
            // access_level and shows or hides the private panel. "Private" selects private; any
            // other value selects public.
            if(accessLevel.equals("Private"))
            {
                rb_private.setChecked(true);
            }
            else
            {
                rb_public.setChecked(true);
            }



        }

        // The three requests run independently and may finish in any order. Each one fills or
        // empties only its own list; until then its adapter stays empty.
        cAdapter = new MembersAdapterCat(getActivity(),null);
        gAdapter = new MembersAdapterGrp(getActivity(),null);
        mAdapter = new MembersAdapterMember(getActivity(),null);
        // member_id was loaded in init. The three requests are enqueued together and do not wait
        // on each other.
        getCategoryList(member_id);
        getMemberList(member_id);
        getGroupList(member_id);
        return mView;
    }
    /**
     * Builds an HTML fragment for Html.fromHtml, e.g. ("*", "#800000") gives <font
     * color=#800000>*</font>.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    private void init(View v)
    {
        title = v.findViewById(R.id.edit_title);
        newsDate = v.findViewById(R.id.news_date);
        description = v.findViewById(R.id.edit_content);

        newsDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar's fields, so the first time it shows today and
                // after that the last picked date.
                new DatePickerDialog(getContext(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tv_title=v.findViewById(R.id.tv_title);
        start_date=v.findViewById(R.id.tv_news_date);
        tv_news_content=v.findViewById(R.id.tv_news_content);

        // Each label is drawn in black and followed by a dark red asterisk that marks the field as
        // required.
        String t="Title";
        String dateLabel="News Date :";
        String contentLabel="News Content :";
        String sp="*";
        String nameColor="#000000";
        String mandatory="#800000";

        t = getColoredSpanned(t,nameColor);
        String coloredDate = getColoredSpanned(dateLabel,nameColor);
        String coloredContent = getColoredSpanned(contentLabel,nameColor);
        sp = getColoredSpanned(sp,mandatory);

        // Html.fromHtml turns the font tags into colored spans, so each label is black and its
        // asterisk red.
        tv_title.setText(Html.fromHtml(t+" "+sp));
        start_date.setText(Html.fromHtml(coloredDate+" "+sp));
        tv_news_content.setText(Html.fromHtml(coloredContent+" "+sp));

        // This ID is sent with all three list requests and with createNews.
        member_id = SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");

        not_avalable = v.findViewById(R.id.not_avalable);
        grp_not_avalable = v.findViewById(R.id.grp_not_avalable);
        mem_not_avalable = v.findViewById(R.id.mem_not_avalable);
        private_date = v.findViewById(R.id.private_date);


        recyclerViewCat = v.findViewById(R.id.recycler_view_categories);
        recyclerViewGrp = v.findViewById(R.id.recycler_view_groups);
        recyclerViewMem = v.findViewById(R.id.recycler_view_members);


        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot
        // serve two views.
        mLayoutManager_c = new LinearLayoutManager(getActivity());
        mLayoutManager_m = new LinearLayoutManager(getActivity());
        mLayoutManager_g = new LinearLayoutManager(getActivity());

        recyclerViewCat.setLayoutManager(mLayoutManager_c);
        recyclerViewGrp.setLayoutManager(mLayoutManager_g);
        recyclerViewMem.setLayoutManager(mLayoutManager_m);

        create_news = v.findViewById(R.id.create_news);

        create_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and only the first failing one shows a toast, so an
                // empty title hides every later problem.
                if (title.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(),"Enter the Title...",Toast.LENGTH_SHORT).show();
                } else if (newsDate.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(),"Enter the Date...",Toast.LENGTH_SHORT).show();
                } else if (description.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(),"Enter the Description...",Toast.LENGTH_SHORT).show();
                } else if (radioGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getContext(),"Please Select Access Level",Toast.LENGTH_SHORT).show();
                }
                else if(access_level.equals("public"))
                {
                    if(create_news.getText().toString().equals("Create News")) {
                        createNews(title.getText().toString(), newsDate.getText().toString(),
                                description.getText().toString(), access_level,stringBufferGrp,
                                stringBufferMember,stringBufferCat,member_id);
                    }

                }
                else if(access_level.equals("private"))
                {
                    // Fresh buffers on every private submit, so IDs from an earlier tap are not
                    // appended twice.
                    stringBufferMember = new StringBuffer();
                    stringBufferCat = new StringBuffer();
                    stringBufferGrp = new StringBuffer();

                    // Only the checked_items lists are read here. onCreateView creates
                    // empty-selection adapters so that these lists exist even when a list has no
                    // rows or has not loaded.
                    if(cAdapter.checked_items.size()<=0&&mAdapter.checked_items.size()<=0&&gAdapter.checked_items.size()<=0)
                    {
                        Toast.makeText(getContext(),"Select the members,groups or Categories",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Each ID is followed by a comma, e.g. ticked members 12 and 15 give
                        // "12,15,". A list with nothing ticked leaves its buffer empty.
                        for (MemberListModel model:mAdapter.checked_items) {
                            stringBufferMember.append(model.getMemberID()+",");
                        }
                        Log.d("strinfBuffer",stringBufferMember.toString());

                        for(MemberListModel model : cAdapter.checked_items){
                            stringBufferCat.append(model.getCatId() + ",");
                        }
                        Log.d("strinfBuffer",stringBufferCat.toString());

                        for(MemberListModel model : gAdapter.checked_items){
                            stringBufferGrp.append(model.getGroupId() + ",");
                        }
                        Log.d("strinfBuffer",stringBufferGrp.toString());

                        // As in the public branch, the request is sent only while the button reads
                        // "Create News".
                        if(create_news.getText().toString().equals("Create News")) {
                            createNews(title.getText().toString(), newsDate.getText().toString(),
                                    description.getText().toString(), access_level,stringBufferGrp,
                                    stringBufferMember,stringBufferCat,member_id);
                        }


                    }

                }

            }
        });

        radioGroup = v.findViewById(R.id.RGroup);
        // Checked IDs other than the two buttons leave access_level and the panel unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb_private) {
                    // The private panel holds the category, group and member lists that the
                    // private submit reads from.
                    private_date.setVisibility(View.VISIBLE);
                    access_level = "private";
                } else if (checkedId == R.id.rb_public) {
                    private_date.setVisibility(View.GONE);
                    access_level = "public";
                }
            }

        });



    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it can be stored without
            // adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Formats the stored date as year/month/day with zero padding; e.g. month index 2 and day 5
     * become ".../03/05". Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void updateLabel() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        newsDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * The three buffers are handed to the API call as they are; for a private submit each ends
     * with a trailing comma.
     */
    private void createNews(String title,String date,String desc,String Access,StringBuffer access_group,
                            StringBuffer access_member,StringBuffer access_category,String member_id)
    {
        Call<UniversalModel> call = apiInterface.addNewNews(title,date,desc,Access,access_group,access_member,
                access_category,member_id);
        // The dialog cannot be cancelled, so the user waits until one of the callbacks dismisses
        // it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {

                Log.d("lcreateeventcode", new Gson().toJson(response.body()));
                progressDialog.dismiss();

                Intent intent;

                // A null body, e.g. from a non-2xx response, only dismisses the dialog and leaves
                // the form as it was.
                if (response.body() != null) {

                    // Serializing the code and stripping quotes accepts both a string and a
                    // number: "1" serializes to "\"1\"" and becomes 1, while the number 1
                    // serializes to 1 already.
                    String code = new Gson().toJson(response.body().getCode());
                    code=code.replaceAll("\"","");

                    // Code 1 means the item was created: show the server message, start
                    // MainActivity and finish the host activity. Code 0 only shows the message and
                    // keeps the form. Any other code does nothing.
                    if (code.equals("1")) {
                        String mss=new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(),mss,Toast.LENGTH_SHORT).show();
                        intent=new Intent(getContext(),MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                    }
                    else if(code.equals("0")){
                        String mss=new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(),mss,Toast.LENGTH_SHORT).show();

                    }

                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {

                // The dialog is dismissed here too; otherwise the non-cancellable dialog would
                // stay on screen.
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Shortcut that shows any object's toString as a short toast on the host activity.
     */
    private void Toast(Object o){
        Toast.makeText(getActivity(), o.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the selectable members. On success it replaces mAdapter, whose checked_items the
     * submit handler reads.
     */
    private void getMemberList(String member_id) {

        Call<MembersArray> mCall = apiInterface.getCompleteMembers(member_id);
        // Builds a second, unsent Call only to log its request URL; mCall is the one enqueued.
        Log.d("memListResponseUrl-",apiInterface.getCompleteMembers(member_id).request().url().toString());

        mCall.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {

                if (response.body() != null) {

                    String memreponse = new Gson().toJson(response.body().getCode());
                    Log.d("membercode", memreponse);

                    memreponse=memreponse.replaceAll("\"","");

                    // The new adapter replaces the empty one from onCreateView, so ticks made from
                    // now on land in the checked_items the submit handler reads.
                    if (memreponse.equals("1")) {

                        Log.d("MemberListResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        mAdapter = new MembersAdapterMember (getActivity(),response.body().getMembers());
                        recyclerViewMem.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    else if(memreponse.equals("2"))
                    {

                    }
                    else if(memreponse.equals("0"))
                    {
                        // Code 0 swaps in a fresh empty-selection adapter without attaching it,
                        // and shows the "not available" text instead of a list.
                        mAdapter = new MembersAdapterMember (getActivity(),null);
                        mem_not_avalable.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                // On failure the empty adapter from onCreateView stays in place, so the member
                // list contributes no IDs.
                Toast("Try Again Later...!");
            }
        });

    }

    /**
     * Loads the selectable groups the same way getMemberList loads members, reading getGroups and
     * filling gAdapter and recyclerViewGrp.
     */
    private void getGroupList(String member_id) {

        Call<MembersArray> groupListCall = apiInterface.getAllGroups(member_id);
        // As in getMemberList, a second unsent Call is built only to log its URL.
        Log.d("GetgroupResponseUrl-",apiInterface.getAllGroups(member_id).request().url().toString());
        groupListCall.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {

                if (response.body() != null) {

                    String groupResponse = new Gson().toJson(response.body().getCode());
                    Log.d("groupcode", groupResponse);

                    groupResponse=groupResponse.replaceAll("\"","");

                    if (groupResponse.equals("1")) {
                        Log.d("groupResponse", new Gson().toJson(response.body().getGroups().toArray()));
                        // From here on, the groups ticked in this adapter are what the private
                        // submit turns into stringBufferGrp.
                        gAdapter = new MembersAdapterGrp (getActivity(),response.body().getGroups());
                        recyclerViewGrp.setAdapter(gAdapter);
                        gAdapter.notifyDataSetChanged();
                    }
                    else if(groupResponse.equals("2"))
                    {

                    }
                    else if(groupResponse.equals("0"))
                    {
                        // Code 0 replaces gAdapter with an empty-selection adapter that is not
                        // attached, and shows the "no groups" text.
                        gAdapter = new MembersAdapterGrp (getActivity(),null);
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

    /**
     * Loads the selectable categories, reading getCategories and filling cAdapter and
     * recyclerViewCat. The responses are handled as in the other two list loaders.
     */
    private void getCategoryList(String member_id) {

        Call<MembersArray> catcall = apiInterface.getAllCategories(member_id);
        Log.d("getCatResponseUrl-",apiInterface.getAllCategories(member_id).request().url().toString());

        catcall.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {

                if (response.body() != null) {

                    String categoryCode = new Gson().toJson(response.body().getCode());
                    Log.d("categoryCode", categoryCode);

                    categoryCode = categoryCode.replaceAll("\"", "");

                    if (categoryCode.equals("1")) {


                        Log.d("MemberListResponse", new Gson().toJson(response.body().getCategories().toArray()));
                        // Ticks made in this adapter feed stringBufferCat on a private submit.
                        cAdapter = new MembersAdapterCat(getActivity(),response.body().getCategories());
                        recyclerViewCat.setAdapter(cAdapter);
                        cAdapter.notifyDataSetChanged();
                    }
                    else if(categoryCode.equals("2"))
                    {

                    }
                    else if(categoryCode.equals("0"))
                    {

                        // Code 0 replaces cAdapter with an empty-selection adapter that is not
                        // attached, and shows not_avalable.
                        cAdapter = new MembersAdapterCat(getActivity(),null);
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


}
