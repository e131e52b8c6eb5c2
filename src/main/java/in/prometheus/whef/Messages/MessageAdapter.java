/*
 * Lists conversations with their latest message, the recipient's name and an unread marker.
 * Tapping a row opens MyMessagesFragment with that row's ids, names and message. At the same time
 * the tap asks the server to mark the row's notification read for the current member. When the
 * server answers with code "1", the whole list is rebound. The API client and member id are set up
 * when holders are created, before any row can be clicked.
 */
package in.prometheus.whef.Messages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    Context context;
    /**
     * apiInterface and memberId are set in onCreateViewHolder, which runs before any bind, so the
     * click handler always finds them.
     */
    APIInterface apiInterface;
    String memberId;
    ArrayList<MessagesModel> messagesModelArrayList;

    public MessageAdapter(FragmentActivity context, ArrayList<MessagesModel> messagesModelArrayList) {
        this.context = context;
        this.messagesModelArrayList = messagesModelArrayList;
    }


    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_layout, parent, false);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        return new MessageViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MessageAdapter.MessageViewHolder holder, final int position) {
        String latestmessage = messagesModelArrayList.get(position).getLatestmessage();
        // The latest message is stored as HTML and shown rendered.
        holder.message_chat.setText(Html.fromHtml(latestmessage));
        holder.chat_member.setText(messagesModelArrayList.get(position).getToName());
        Log.d("PendingInvites", messagesModelArrayList.get(position).getType());
        Log.d("ReciverId", messagesModelArrayList.get(position).getID());
        // getFlag must be non-null. Only the exact value "Unread" shows the marker. Other rows hide
        // it, as a recycled holder may still show it.
        if(messagesModelArrayList.get(position).getFlag().equals("Unread")) {
            holder.read_flag_textview.setVisibility(View.VISIBLE);
        } else {
            holder.read_flag_textview.setVisibility(View.GONE);
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessagesFragment myMessagesFragment = new MyMessagesFragment();
                Bundle bundle = new Bundle();
                // ID is the recipient's id, pendingId the row's own ID, inviteName the sender's
                // name and inviteNameOne the recipient's name.
                bundle.putString("ID", messagesModelArrayList.get(position).getToID());
                bundle.putString("type", messagesModelArrayList.get(position).getType());
                bundle.putString("pendingId", messagesModelArrayList.get(position).getID());
                bundle.putString("inviteName", messagesModelArrayList.get(position).getFromName());
                bundle.putString("inviteMsg", messagesModelArrayList.get(position).getLatestmessage());
                bundle.putString("inviteNameOne", messagesModelArrayList.get(position).getToName());
                myMessagesFragment.setArguments(bundle);
                // The read request is asynchronous; the fragment switch below does not wait for
                // it.
                readNotifications(messagesModelArrayList.get(position).getID(), memberId,position);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, myMessagesFragment).addToBackStack("myMessages").commit();
            }
        });

    }

    private void readNotifications(String noti, String memberId,int position) {

       Call<UniversalModel> call = apiInterface.readNotifications(noti,memberId);
        // A second Call is built only to log its URL; request() does not send it.
        String url = apiInterface.readNotifications(noti,memberId).request().url().toString();
        Log.d("readNotiUrl-",url);

       call.enqueue(new Callback<UniversalModel>() {
           @Override
           public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
           // A null body serializes to "null".
           String rspNotifiRemoved  = new Gson().toJson(response.body());
            Log.d("motifiRemoved",rspNotifiRemoved);

               if(response.isSuccessful()){
                  // The code is turned into JSON and its quotes are stripped, so a string "1"
                  // (JSON "\"1\"") and a number 1 both give "1".
                  String code = new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                   if(code.equals("1")){
                       // Rebinds every row from the current list. This class never changes a row's
                       // flag, so the marker shows whatever the list holds.
                       notifyDataSetChanged();
                   }
               }else { Toast.makeText(context, "Response Null", Toast.LENGTH_SHORT).show();}
           }

           @Override
           public void onFailure(Call<UniversalModel> call, Throwable t) {
               // On failure the list is left as it is.
               Toast("Try Again Later...!");
           }
       });
    }

    /**
     * Shows any object's toString as a short toast in the adapter's context.
     */
    private void Toast(Object mesg) {
        Toast.makeText(context, mesg.toString(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public int getItemCount() {
        return messagesModelArrayList.size();
    }

    /**
     * Row views: the clickable layout, the recipient's name, the message text and the unread
     * marker.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView message_chat,chat_member,read_flag_textview;
        LinearLayout linearLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);

            linearLayout = itemView.findViewById(R.id.layout_original);
            chat_member = itemView.findViewById(R.id.chat_member);
            message_chat = itemView.findViewById(R.id.message_chat);
            read_flag_textview = itemView.findViewById(R.id.read_flag_textview);
        }
    }
}
