/*
 * Shows the member's invites and chats fetched from the server, and keeps the list current by
 * polling. onCreateView calls init to read the member ID and build the dialog and API client, sets
 * up the two navigation taps, and sends the first request with the progress dialog shown. onResume
 * then starts a self-reposting Runnable that repeats the request every delay milliseconds with the
 * dialog off, and onPause stops it. Each successful response is parsed into MessagesModel rows,
 * filtered by their message text, and handed to one MessageAdapter.
 */
package in.prometheus.whef.Messages;

import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesFragment extends Fragment {
    TextView back_btn;
    /**
     * Replaced with a fresh list on each successful response and never appended to, so the screen
     * shows only the latest server list.
     */
    ArrayList<MessagesModel> messagesModelArrayLis;
     RecyclerView recyclerView;
     MessageAdapter messageAdapter;
     String memberId;
    ImageView imageView;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    EditText edit_search;
    LinearLayout search_content,main_content;
    Button search_list;
    /**
     * Starts true for the first load; the polling Runnable sets it false, so background refreshes
     * show no dialog and no toast for a non-"1" code.
     */
    boolean progress = true;

    /**
     * Built on the thread that creates the fragment, the main thread, so posted Runnables run
     * there and may touch views.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Milliseconds between polls: the first refresh comes 5000 ms after resume, then one every
     * 5000 ms.
     */
    int delay = 5000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        recyclerView = view.findViewById(R.id.recycler_view_messages);
        // Must run before getPendingIvites below, which uses the memberId, progressDialog and
        // apiInterface that init sets.
        init(view);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Starts with main_content hidden, search_content shown and the search box and button
        // hidden; nothing in this class changes these later.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps in NotificationFragment and adds the transaction to the back stack, so
                // Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NotificationFragment())
                        .addToBackStack("notification").commit();
            }
        });
        Log.d("memberId", memberId);
        // First load with the blocking dialog; later loads come only from the Runnable started in
        // onResume.
        getPendingIvites(memberId,progress);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The layout manager is set after the request is enqueued; Retrofit delivers the callback
        // later on the main thread, after this method has returned.
        recyclerView.setLayoutManager(linearLayoutManager);

        imageView = view.findViewById(R.id.chat_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new SendMessageFragment())
                        .addToBackStack("sendMessage").commit();

            }
        });


        return view;
    }

    @Override
    public void onResume() {
       // The Runnable is stored in the field as it is posted, so onPause can remove it.
       handler.postDelayed( runnable = new Runnable() {
            public void run() {
               progress = false;
                getPendingIvites(memberId,progress);
                // Reposting itself keeps the poll going every delay ms until onPause removes it.
                handler.postDelayed(runnable,delay);

            }
        },delay);
       super.onResume();
    }

        @Override
        public void onPause() {
           // Removes the pending run; without it, polling would go on after the fragment leaves
           // the screen.
           handler.removeCallbacks(runnable);
            super.onPause();
        }
    private void init(View view) {
        memberId = SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
    }

    /**
     * Shows any object through its toString, so callers can pass a JSON value straight in.
     */
    private void Toast(Object msg) {
        Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_SHORT).show();
    }

    //getPendingInvites
    private void getPendingIvites(String id, boolean prog) {
        // Requests the invite list for id and rebuilds the list on success. With prog true the
        // dialog blocks input until the reply; with prog false only HTTP errors and network
        // failures show a toast.
        Call<JsonObject> call = this.apiInterface.getPendingInvites(id);
        if (prog)
        {
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
        call.enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply can arrive after the fragment is detached; getActivity() is then null
                // and there is no context for the toast or adapter, so the callback stops here.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    Log.d("messagesListResponse", new Gson().toJson(response.body()));
                    if (prog)
                        progressDialog.dismiss();
                    try {
                        // Turns Gson's JsonObject back into text and parses it again with
                        // org.json; any missing key throws JSONException, which is caught below
                        // and drops this whole update.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        // Comparing the string form accepts "code" sent as either the number 1 or
                        // the string "1".
                        if (jsonObject.get("code").toString().equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Invites");
                            messagesModelArrayLis = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++)
                            {

                                MessagesModel messagesModel = new MessagesModel();
                                JSONObject object = jsonArray.getJSONObject(i);
                                String filter = object.getString("message");
                                // Only entries whose message is one of these five labels become
                                // rows; any other entry is skipped, so the list can be shorter
                                // than Invites or empty.
                                if (filter.equals("Invites you sent") || filter.equals("Accepted Invites Found") || filter.equals("Active Chats List") || filter.equals("Pending Invites Found") || filter.equals("Sent Invites Found")) {
                                    messagesModel.setType(object.getString("Type"));
                                    messagesModel.setMessage(object.getString("message"));
                                    messagesModel.setID(object.getString("ID"));
                                    messagesModel.setFromID(object.getString("FromID"));
                                    messagesModel.setFromName(object.getString("FromName"));
                                    messagesModel.setToID(object.getString("ToID"));
                                    messagesModel.setToName(object.getString("ToName"));
                                    messagesModel.setFlag(object.getString("Flag"));
                                    // Every field is read with getString, so an entry lacking any
                                    // of these keys throws and ends the parse before the adapter
                                    // is updated.
                                    messagesModel.setLatestmessage(object.getString("LatestMessage"));
                                    messagesModelArrayLis.add(messagesModel);
                                    Log.d("object",object.getString("ToID"));
                                }

                            }
                            // The first response sets the adapter. Each 5-second refresh hands it
                            // the new list, so its rows and the scroll position stay.
                            if (recyclerView.getAdapter() == null) {
                                messageAdapter = new MessageAdapter(getActivity(),messagesModelArrayLis);
                                recyclerView.setAdapter(messageAdapter);
                            } else {
                                // Replaces the adapter's list field directly; notifyDataSetChanged
                                // below then makes it rebind all rows.
                                messageAdapter.messagesModelArrayList = messagesModelArrayLis;
                            }
                            messageAdapter.notifyDataSetChanged();
                        }
                        else if (prog){
                            // Shown only when prog is true, so polling does not repeat the
                            // server's message every 5 seconds.
                            Toast(jsonObject.get("message").toString());
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                else {
                    // For a non-2xx status the dialog is dismissed and the toast shown whether or
                    // not this was a polled request.
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same detached-fragment check as in onResponse.
                if (getActivity() == null) {
                    return;
                }
                if (prog)
                    progressDialog.dismiss();
                Toast("Try Again Later...!");

            }
        });

    }

}
