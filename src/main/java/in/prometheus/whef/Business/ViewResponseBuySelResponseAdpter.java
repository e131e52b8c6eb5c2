/*
 * Lists the responses to a buy or sell post, each with its date, comment text and who posted it,
 * and lets the user start or resume a chat with the responder. onCreateViewHolder reads memberId,
 * which binding and clicks compare with each response's member ID to show "Me" and to keep members
 * from messaging themselves. A tap opens MessagesFragment when the response's chat status is
 * "Active", otherwise SendMessageFragmentTwo with the responder's ID and name and the post title
 * given to the constructor.
 */
package in.prometheus.whef.Business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.prometheus.whef.Messages.MessagesFragment;
import in.prometheus.whef.Messages.SendMessageFragmentTwo;
import in.prometheus.whef.R;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

public class ViewResponseBuySelResponseAdpter extends RecyclerView.Adapter<ViewResponseBuySelResponseAdpter.Holder> {
    Context context;
    ArrayList<BusinessResponseArray> commentsArrayArrayList;
    /**
     * The post title, passed on to SendMessageFragmentTwo when a new conversation starts.
     */
    String title;
    String memberId;

    /**
     * The context must be a FragmentActivity because the click handler casts it back to replace
     * fragments.
     */
    public ViewResponseBuySelResponseAdpter(FragmentActivity context, ArrayList<BusinessResponseArray> commentsArrayArrayList, String title) {
        this.context = context;
        this.commentsArrayArrayList = commentsArrayArrayList;
        this.title = title;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_sell_comments_list, parent, false);
        // Read for each new holder; binding only happens after a holder is created, so memberId is
        // set before any comparison.
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.business_detail_date.setText(commentsArrayArrayList.get(position).getDateOnly());
        holder.comment.setText(commentsArrayArrayList.get(position).getComment());

        // A response from the logged-in member shows "Me" instead of a name.
        if (commentsArrayArrayList.get(position).getMemberID().equals(memberId)) {
            holder.posted_by.setText("Posted By :  Me");
        } else {
            holder.posted_by.setText("Posted By : " + commentsArrayArrayList.get(position).getMemberName());
        }
        // message_to always shows the responder's name, even for the member's own responses.
        holder.message_to.setText(commentsArrayArrayList.get(position).getMemberName());
        holder.ll_message_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping one's own response only shows a toast and opens no screen.
                if (commentsArrayArrayList.get(position).getMemberID().equals(memberId)) {
                    Toast("Your Post");
                } else {
                    // Only the exact value "Active" goes to the existing conversations list; any
                    // other status, including a different case, starts a new message.
                    if (commentsArrayArrayList.get(position).getChatStatus().equals("Active")) {
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MessagesFragment()).addToBackStack("").commit();
                    } else {
                        // The new message screen gets the responder's ID and name under "ID" and
                        // "Name" plus the post title.
                        SendMessageFragmentTwo fragment = new SendMessageFragmentTwo();
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", commentsArrayArrayList.get(position).getMemberID());
                        bundle.putString("Name", commentsArrayArrayList.get(position).getMemberName());
                        bundle.putString("title", title);
                        fragment.setArguments(bundle);
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack("").commit();
                    }
                }


            }
        });

    }




    @Override
    public int getItemCount() {
        return commentsArrayArrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView business_detail_date, comment, posted_by,message_to;
        LinearLayout ll_message_person;

        public Holder(View itemView) {
            super(itemView);
            business_detail_date = itemView.findViewById(R.id.business_detail_date_textView);
            message_to = itemView.findViewById(R.id.message_to);
            posted_by = itemView.findViewById(R.id.posted_by);
            comment = itemView.findViewById(R.id.comments);
            ll_message_person = itemView.findViewById(R.id.ll_message_person);
        }

    }
    /**
     * Shows a short toast of s.toString(), used for the fixed "Your Post" notice.
     */
    private void Toast(Object s){
        Toast.makeText(context,s.toString(),Toast.LENGTH_SHORT).show();
    }
}
