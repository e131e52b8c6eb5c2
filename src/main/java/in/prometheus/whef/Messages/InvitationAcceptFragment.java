/*
 * Shows one chat invitation and lets the user accept it. The "flag" argument picks the panel: "1"
 * shows the received invitation with an accept button, and any other value shows the
 * pending-invite panel. Accepting sends the stored member id and the pending id to the server. On
 * success the chat opens as MyMessagesFragment with the invitation's details. The back and status
 * buttons both return to MessagesFragment, and the message box and send button stay disabled
 * throughout.
 */
package in.prometheus.whef.Messages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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

import com.google.gson.JsonObject;

import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationAcceptFragment extends Fragment {

    Button checck_msg_status,search_list;
    ImageView send_message_btn;
    EditText edit_text_message,edit_search;
    TextView receiver_user_name,mesage_chat,mesage_date,name_text,back_btn;
    TextView invite_name,invite_date_message,text_message,click_to_chat_with_other_user,accept_invite,person_invitaion;
    /**
     * Filled from the arguments in onCreateView, except memberId, which init reads from shared
     * preferences; reciverId is set only when flag is "1".
     */
    String inviteName,inviteMsg,flag,memberId,pendingId,reciverId;
    LinearLayout ll_invitation_layout,ll_invitaions_pending,search_content,main_content;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invitation_accept, container, false);
        // init must run first: it finds every view used below and sets memberId, the progress
        // dialog and apiInterface, which the accept click needs.
        init(view);
        disableEditText();
        // The arguments must hold a non-null "flag", or equals throws.
        flag = getArguments().getString("flag");
        if(flag.equals("1")){
            ll_invitation_layout.setVisibility(View.VISIBLE);
            ll_invitaions_pending.setVisibility(View.GONE);
            reciverId = getArguments().getString("ID");
            pendingId = getArguments().getString("pendingId");
            inviteName = getArguments().getString("inviteName");
            inviteMsg  = getArguments().getString("inviteMsg");
            // An inviteName of "Name" reads "Nameji wants to start conversation", since no space
            // is added.
            person_invitaion.setText(inviteName + "ji wants to start conversation");
            text_message.setText(Html.fromHtml(inviteMsg));
            invite_name.setText(inviteName);
        }
       else {
            // reciverId stays unset in this branch, and the accept layout is hidden.
            pendingId = getArguments().getString("pendingId");
            inviteName = getArguments().getString("inviteName");
            inviteMsg  = getArguments().getString("inviteMsg");
            name_text.setText("Chat with :"+inviteName);
            receiver_user_name.setText(Html.fromHtml(inviteMsg));
            mesage_date.setText("Waiting for "+inviteName +"ji to accept your invitation");
            ll_invitation_layout.setVisibility(View.GONE);
            ll_invitaions_pending.setVisibility(View.VISIBLE);
        }
        accept_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // memberId comes from init and pendingId from the arguments.
                acceptInvitation(memberId,pendingId);

            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagesFragment messagesFragment = new MessagesFragment();
                // Both this and the status button replace the container with a fresh
                // MessagesFragment; they differ only in the back-stack entry name.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, messagesFragment).addToBackStack("notifications").commit();
            }
        });
        checck_msg_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagesFragment messagesFragment = new MessagesFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, messagesFragment).addToBackStack("myMessages").commit();
            }
        });

        return view;
    }

    /**
     * Keeps the chat input read-only: the box cannot take focus or typing, and the send button
     * cannot be pressed.
     */
    private void disableEditText() {
        edit_text_message.setEnabled(false);
        edit_text_message.setFocusable(false);
        edit_text_message.setFocusableInTouchMode(false);
        send_message_btn.setEnabled(false);

    }

    private void init(View view) {
        checck_msg_status = view.findViewById(R.id.checck_msg_status);
        send_message_btn = view.findViewById(R.id.send_message_btn);
        edit_text_message = view.findViewById(R.id.edit_text_message);
        receiver_user_name = view.findViewById(R.id.receiver_user_name);
        name_text = view.findViewById(R.id.name_text);
        mesage_chat = view.findViewById(R.id.mesage_chat);
        mesage_date = view.findViewById(R.id.mesage_date);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // The search area is shown with its field and button hidden, while the main content is
        // hidden.
        search_content.setVisibility(View.VISIBLE);
        main_content.setVisibility(View.GONE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        ll_invitation_layout = view.findViewById(R.id.ll_invitation_layout);
        ll_invitaions_pending = view.findViewById(R.id.ll_invitaions_pending);
        person_invitaion = view.findViewById(R.id.person_invitaion);
        memberId = SharedPref.getSharedPreferenceForString(getContext(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getContext(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        text_message = view.findViewById(R.id.text_message);
        invite_name = view.findViewById(R.id.invite_name);
        invite_date_message = view.findViewById(R.id.invite_date_message);
        accept_invite = view.findViewById(R.id.accept_invite);

    }

      private void acceptInvitation(final String memberId, final String pendingId){

        Call<JsonObject> call = apiInterface.acceptTheInvitation(memberId,pendingId);
        // The dialog is made non-cancelable so it stays up while the request runs; each callback
        // path dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // body() is null for an unsuccessful response, which String.valueOf logs as
                // "null".
                Log.d("acceptResponse",String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    // Opens the chat with the same argument keys that MessageAdapter passes;
                    // "type" is empty and inviteName fills both name keys.
                    MyMessagesFragment myMessagesFragment = new MyMessagesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ID",reciverId);
                    bundle.putString("type","");
                    bundle.putString("pendingId",pendingId);
                    bundle.putString("inviteName", inviteName);
                    bundle.putString("inviteMsg",inviteMsg);
                    bundle.putString("inviteNameOne",inviteName);
                    myMessagesFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, myMessagesFragment).addToBackStack("myMessages").commit();
                    progressDialog.dismiss();
                } else {
                    // On a non-2xx status the user stays on this screen.
                    Toast("Response failure...!");
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network or conversion failure the dialog is dismissed first, then the user
                // is told.
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Shows any object's toString as a short toast. The method is named after the Toast class it
     * wraps, and the static call inside still resolves to that class.
     */
    private void Toast(Object mesg){
        Toast.makeText(getContext(),mesg.toString(),Toast.LENGTH_SHORT).show();
    }

}
