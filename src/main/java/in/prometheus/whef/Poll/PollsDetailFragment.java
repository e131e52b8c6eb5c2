/*
 * Shows one poll and lets the member vote on it, see its results or open it for editing.
 * onCreateView reads the poll's title, date, id and flag from the arguments, init binds the views
 * and click handlers, and getDetailTopic fetches the poll and adds one radio button per option.
 * Clicking a radio button stores that option's id in a field that the vote button sends through
 * votePoll. The results button hides voting and calls pollResult, which fills the recycler list
 * with vote counts. The edit button passes the options and members stored by getDetailTopic to
 * AddPollsFragment, so those fields are filled only after the detail response is parsed.
 */
package in.prometheus.whef.Poll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollsDetailFragment extends Fragment {
    Button search_list;
    EditText edit_search;
    LinearLayout search_content,main_content;
    TextView poll_question, back_btn,edit_polls,btn_check_results;
    APIInterface apiInterface;
    RadioGroup radioGroup;
    CustomProgressDialog progressDialog;
    /**
     * memberId comes from shared preferences and pollid from the arguments, while accessLevel is
     * set from the detail response; clicked_radio_vaalue stays null until a radio button is
     * clicked.
     */
    String memberId,pollid,flag,clicked_radio_vaalue,polldate,polltitle,accessLevel;
    Button btnVote;
    RecyclerView recyler_view;
    TextView vote_option;
    RelativeLayout rr_recyler_view;
    PollResultAdapter pollResultAdapter ;
    /**
     * Filled by getDetailTopic with the parsed options and handed to the edit screen; it stays
     * null until a detail response has been parsed.
     */
    ArrayList<Options>optionsList;
    /**
     * Created only when the poll's access level is "Private", so for any other level it stays null
     * and is passed as null to the edit screen.
     */
    ArrayList<MemberListModel>memberListModelArrayList;
    /**
     * init runs before getDetailTopic because init loads memberId, which the detail request sends.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_polls_detail, container, false);
        init(view);
        polltitle=getArguments().getString("title");
        polldate=getArguments().getString("datetime");
        pollid=getArguments().getString("topicId");
        flag=getArguments().getString("flag");
        Log.d("pollid",pollid+polldate);
        getDetailTopic("Polls", pollid, memberId);
        return view;
    }

    /**
     * Starts with main_content hidden and search_content shown, with the search box and search
     * button both hidden.
     */
    private void init(View view) {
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
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // One dialog is shared by all three requests, so each request shows it again before
        // enqueuing.
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        poll_question=view.findViewById(R.id.poll_question);
        // Besides being sent with every request, this id is compared with the poll's AddedBy value
        // to decide whether the edit button appears.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        radioGroup = view.findViewById(R.id.radio_gp);
          btnVote=view.findViewById(R.id.btn_vote);
        edit_polls=view.findViewById(R.id.edit_polls);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(getActivity());
        rr_recyler_view=view.findViewById(R.id.rr_recyler_view);
        recyler_view=view.findViewById(R.id.recyler_view);
        recyler_view.setLayoutManager(LayoutManager);
        recyler_view.setItemAnimator(new DefaultItemAnimator());
        // Sends whichever option id the most recently clicked radio button stored.
        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             votePoll(pollid,memberId,clicked_radio_vaalue);
            }
        });
        vote_option=view.findViewById(R.id.vote_option);
        btn_check_results=view.findViewById(R.id.btn_check_results);

        btn_check_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The vote button is hidden before the results request is sent, so voting is no
             // longer offered after results are requested.
             btnVote.setVisibility(View.GONE);
            pollResult(memberId, pollid);

            }
        });
        // Opens AddPollsFragment in "Edit" mode in place of this screen, on the back stack so Back
        // returns here.
        edit_polls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPollsFragment fragment = new AddPollsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topic",polltitle);
                bundle.putString("topicId",pollid);
                bundle.putString("flag","Edit");
                bundle.putParcelableArrayList("pollOptions", optionsList);
                bundle.putParcelableArrayList("memberNames", memberListModelArrayList);
                bundle.putString("accessLevel",accessLevel);
                fragment.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_container, fragment).addToBackStack("");
                transaction.commit();
            }
        });

    }

    private void getDetailTopic(String topic, String topicId,String memberID) {
        Call<JsonObject> calling = apiInterface.getDetailTopic(topic,topicId, memberID);
        // Builds a second Call only to log its URL; only the first Call is enqueued.
        Log.d("ddetailTopicUrl-", apiInterface.getDetailTopic(topic,topicId, memberID).request().url().toString());
        progressDialog.show();
        // Back cannot dismiss the dialog while a request is pending, so every callback path must
        // dismiss it itself while the screen is still attached.
        progressDialog.setCancelable(false);
        calling.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response can arrive after the fragment has left its activity; it then
                // returns before touching any views.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The Gson body is turned into text and parsed again with org.json; a null
                    // body becomes the text "null", which does not parse as an object, so the
                    // catch block handles it.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    Log.d("jsonObject", jsonObject.toString());
                    // These reads discard their values, but get throws JSONException if the key is
                    // missing, which ends parsing early.
                    jsonObject.get("code").toString();
                    JSONObject PollsObject=(JSONObject) jsonObject.get("Polls");
                    PollsObject.get("PollID");
                    String geVoted=String.valueOf(PollsObject.get("Voted"));
                    String voteOption= String.valueOf(PollsObject.get("VoteOption"));
                    Log.d("pollId",geVoted);
                    // Only "y" counts as already voted: the vote button is hidden and the chosen
                    // option is shown; any other value leaves voting available.
                    if(geVoted.equals("y")) {
                        btnVote.setVisibility(View.GONE);
                        vote_option.setVisibility(View.VISIBLE);
                        vote_option.setText("You Voted For : "+voteOption);
                    }
                    String question=String.valueOf(PollsObject.get("Question"));
                    poll_question.setText((question));
                    JSONArray jsonArrayoptions = PollsObject.getJSONArray("Options");
                    // allNames and optionsList hold the same Options objects; allNames is final so
                    // each radio button's listener can index into it.
                    final List<Options> allNames = new ArrayList<Options>();
                     optionsList=new ArrayList<>();
                    for (int i = 0; i < jsonArrayoptions.length(); i++) {
                        JSONObject optionsjson= jsonArrayoptions.getJSONObject(i);
                        Options options = new Options();
                        options.setOptionID(String.valueOf(optionsjson.getString("OptionID")));
                        options.setOptions(String.valueOf(optionsjson.getString("Options")));
                        allNames.add(options);
                        optionsList.add(options);
                        Log.d("OptionsList",((allNames.get(i)).Options));
                        RadioButton rdbtn = new RadioButton(getContext());
                        rdbtn.setText((allNames.get(i)).Options);
                        // The loop index is copied so each listener keeps the position of its own
                        // option.
                        int finalI = i;
                        rdbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("selected",(allNames.get(finalI)).OptionID);
                              clicked_radio_vaalue=(allNames.get(finalI)).getOptionID();
                                Log.d("clicked_radio_vaalue",clicked_radio_vaalue);
                            }
                        });
                        radioGroup.addView(rdbtn);
                        // AddedBy and InviteList are read again on each pass of the option loop,
                        // so with an empty Options array the edit button and accessLevel are never
                        // set.
                        String addedBy= (String) PollsObject.get("AddedBy");
                        if(addedBy.equals(memberId)){
                            edit_polls.setVisibility(View.VISIBLE);
                        }

                         JSONObject  inviteListObject = (JSONObject) PollsObject.get("InviteList");
                        accessLevel=String.valueOf(inviteListObject.get("AccessLevel"));
                        // Invited members are only listed for private polls
                        if(accessLevel.equals("Private")){
                            Log.d("inviteList1",inviteListObject.toString());
                     JSONArray jsonArraylist = inviteListObject.getJSONArray("MemberList");
                       // The member list is rebuilt on each option pass, so the list kept is the
                       // one built on the last pass.
                       memberListModelArrayList=new ArrayList<>();
                            for (int j = 0; j < jsonArraylist.length(); j++) {
                                JSONObject member= jsonArraylist.getJSONObject(j);
                                MemberListModel modelObj = new MemberListModel();
                                 String datavalue=member.getString("Data");
                                // Rows whose Data field is "No Data Found" are skipped, so a poll
                                // with no invitees gives an empty list.
                                if(!datavalue.equals("No Data Found")) {
                                    modelObj.setMemberID(member.getString("MemberID"));
                                    modelObj.setMemberName(member.getString("Name"));
                                    memberListModelArrayList.add(modelObj);
                                 }
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Parsing stops at the first bad field, and any radio buttons already added
                    // stay on screen.
                    e.printStackTrace();
                }

                // Runs after both a successful parse and a JSONException, because it follows the
                // try block.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Clears the dialog before showing the retry message, since it cannot be cancelled
                // with Back.
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Takes any object and shows its toString text as a short toast tied to the current activity.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
    /**
     * optionId is the stored radio selection and may be null if no option was clicked.
     */
    private void votePoll(String pollId, String memberID,String optionId) {
        Call<JsonObject> calling = apiInterface.voteForPolls(pollId,memberID, optionId);
        Log.d("ddetailTopicUrl-", apiInterface.voteForPolls(pollId,memberID, optionId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        calling.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message;
                // A missing body, as with an unsuccessful HTTP status, dismisses the dialog and
                // shows the retry message.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                // Gson's toString of a string element keeps its quotes, so a message of Vote saved
                // is shown as "Vote saved".
                JsonObject jsonObject = (new JsonParser()).parse(String.valueOf(response.body())).getAsJsonObject();
                    jsonObject.get("code").toString();
                    message=jsonObject.get("message").toString();
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * The member id comes before the poll id here, matching the order getPollResults takes.
     */
    private void pollResult(String memberID,String pollId) {
        Call<JsonObject> calling = apiInterface.getPollResults(memberID,pollId);
        Log.d("ddetailTopicUrl-", apiInterface.getPollResults(memberID,pollId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        calling.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // The dialog is dismissed before parsing, so it closes even when parsing
                    // fails; the catch block dismisses it again.
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    Log.d("polljsonObject", jsonObject.toString());
                    jsonObject.get("code").toString();
                    JSONObject PollsResultsObject = (JSONObject) jsonObject.get("PollResults");
                    Log.d("pollId", (String.valueOf(PollsResultsObject.get("PollID"))).toString());
                    rr_recyler_view.setVisibility(View.VISIBLE);
                    // This local list shadows the field, so loading results does not replace the
                    // options handed to the edit screen.
                    List<Options> optionsList = new ArrayList<>();
                    JSONArray jsonArrayoptionsVote = PollsResultsObject.getJSONArray("Options");
                    for (int i = 0; i < jsonArrayoptionsVote.length(); i++) {
                        JSONObject optionsjson = jsonArrayoptionsVote.getJSONObject(i);
                        Options options = new Options();
                        // The option's label goes into the OptionID property and its count into
                        // VoteCount; this list is what the adapter receives.
                        options.setOptionID(String.valueOf(optionsjson.getString("Option")));
                        options.setVoteCount(String.valueOf(optionsjson.getString("VoteCount")));
                        optionsList.add(options);
                        Log.d("optionName", "" + optionsList);
                        }

                    // A new adapter is made on each results request, replacing any earlier list.
                    pollResultAdapter=new PollResultAdapter(getActivity(),optionsList);
                    recyler_view.setAdapter(pollResultAdapter);
                    pollResultAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                  progressDialog.dismiss();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure closes the dialog and asks the member to try again; the vote
                // button stays hidden.
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

}
