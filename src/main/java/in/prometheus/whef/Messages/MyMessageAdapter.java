/*
 * Shows one conversation as a list in which each row holds two cards, and only one is shown,
 * chosen by whether the message's sender ID equals the stored member ID. The member ID is read
 * from shared preferences when a holder is created, and binding compares against it. Tapping a
 * card opens the message in another app when it parses as an https URI; long-pressing copies the
 * message text to the clipboard.
 */
package in.prometheus.whef.Messages;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.prometheus.whef.R;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MyMessageViewHolder> {
    Context context;
    /**
     * Holds the list passed to the constructor by reference; getItemCount and every bind read it
     * directly.
     */
    private ArrayList<MessagesArray> data;
    /**
     * Set in onCreateViewHolder, which RecyclerView calls before it binds any holder, so
     * onBindViewHolder sees it filled.
     */
    String memberId;
    public MyMessageAdapter(FragmentActivity activity, ArrayList<MessagesArray> data){
        this.context = activity;
        this.data = data;

    }

    @Override
    public MyMessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_message_item_layout,viewGroup,false);
        // Read again for every new holder; the value is the same each time unless the stored
        // preference changes.
        memberId = SharedPref.getSharedPreferenceForString(context,"MEMBER_ID");
        return new MyMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyMessageViewHolder holder, final int position) {
        Log.d("memberId",memberId + " " + data.get(position).getSenderid());
        // Listeners are set on each bind, so a recycled holder drops the handlers of its previous
        // row.
        holder.receiver_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url  = data.get(position).getMessage();
                Uri uri = Uri.parse(url);
                // Needs both "https" in the text and an https scheme; plain chat text fails the
                // scheme check and the tap does nothing.
                if (url.contains("https") && "https".equalsIgnoreCase(uri.getScheme()))
                {
                    // context is the FragmentActivity from the constructor, so it can start the
                    // viewer activity directly.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    context.startActivity(intent);
                    Log.d("receiveryes","yes it contain");

                }
            }
        });

        // Same tap rule for the other card, because either card may be the visible one.
        holder.sender_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url  = data.get(position).getMessage();
                Uri uri = Uri.parse(url);
                if (url.contains("https") && "https".equalsIgnoreCase(uri.getScheme()))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    context.startActivity(intent);
                    Log.d("receiveryes","yes it contain");

                }
            }
        });

        // Messages from the current member fill the receiver_* card and all others fill the
        // sender_* card. Both visibilities are set every time because a recycled holder would
        // otherwise keep the previous row's choice.
        if (data.get(position).getSenderid().equals(memberId)){
            holder.sender_card_view.setVisibility(View.GONE);
            holder.receiver_card_view.setVisibility(View.VISIBLE);
            holder.receiver_user_name.setText(data.get(position).getFrom());
            String message = data.get(position).getMessage();
            // Html.fromHtml renders any markup in the message as styled text; the tap and copy
            // handlers still use the raw string.
            holder.receiver_latest_text.setText(Html.fromHtml(message));
            holder.receiver_date_message.setText(data.get(position).getMessageDate());
        }else {
            holder.sender_card_view.setVisibility(View.VISIBLE);
            holder.receiver_card_view.setVisibility(View.GONE);
            holder.sender_name.setText(data.get(position).getFrom());
            String message = data.get(position).getMessage();
            holder.sender_latest_message.setText(Html.fromHtml(message));
            holder.sender_date_message.setText(data.get(position).getMessageDate());

        }

        holder.receiver_card_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String text = data.get(position).getMessage();
                ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw message, including any HTML markup, not the rendered text.
                clipBoard.setText(text);
                Toast.makeText(context, "Text Copied to ClipBoard", Toast.LENGTH_SHORT).show();

                // Returning false leaves the long press unconsumed, so releasing the touch can
                // still run the tap handler and open an https message.
                return false;
            }
        });

        holder.sender_card_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String text = data.get(position).getMessage();
                ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipBoard.setText(text);
                Toast.makeText(context, "Text Copied to ClipBoard", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the shared list, so changes to it show only after the
        // adapter is notified.
        return data.size();
    }


    /**
     * Caches both cards' views once per holder, so binding only toggles visibility and sets text.
     */
    public class MyMessageViewHolder extends RecyclerView.ViewHolder{

        TextView date_message,receiver_user_name,receiver_date_message,sender_name;
        TextView receiver_latest_text,sender_latest_message,sender_date_message;
        CardView receiver_card_view,sender_card_view;


        public MyMessageViewHolder( View itemView) {
            super(itemView);
            receiver_latest_text = itemView.findViewById(R.id.receiver_latest_text);
            receiver_user_name = itemView.findViewById(R.id.receiver_user_name);
            receiver_date_message = itemView.findViewById(R.id.receiver_date_message);
            sender_latest_message = itemView.findViewById(R.id.sender_latest_message);
            sender_name = itemView.findViewById(R.id.sender_name);
            sender_date_message = itemView.findViewById(R.id.sender_date_message);
            sender_card_view = itemView.findViewById(R.id.sender_card_view);
            receiver_card_view = itemView.findViewById(R.id.receiver_card_view);

        }
    }
}
