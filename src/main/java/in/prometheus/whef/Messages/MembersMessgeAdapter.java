/*
 * Lists members by name. Tapping a member's card replaces the activity's fragment container with
 * SendMessageFragmentTwo and passes that member's id and name. The click handler casts the context
 * back to FragmentActivity, which the constructor's parameter type guarantees.
 */
package in.prometheus.whef.Messages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.R;

import java.util.ArrayList;

public class MembersMessgeAdapter extends RecyclerView.Adapter<MembersMessgeAdapter.MyViewHolder> {
    ArrayList<MemberListModel> membersArrayArrayList;
    Context context;

    public MembersMessgeAdapter(FragmentActivity context, ArrayList<MemberListModel> membersArrayArrayList) {
        this.context = context;
        this.membersArrayArrayList = membersArrayArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses row_members_messages_list; parent supplies the layout params, but the row
        // is not attached to it here.
        View view = LayoutInflater.from(context).inflate(R.layout.row_members_messages_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.member_name.setText(membersArrayArrayList.get(position).getMemberName());

        // A new listener is set on every bind, so a recycled card opens the member it now shows;
        // position is the one captured at this bind.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMessageFragmentTwo sendMessageFragmentTwo = new SendMessageFragmentTwo();
                Bundle bundle = new Bundle();
                bundle.putString("ID",membersArrayArrayList.get(position).getMemberID());
                bundle.putString("Name",membersArrayArrayList.get(position).getMemberName());
                // The title argument is always the literal "title".
                bundle.putString("title","title");
                sendMessageFragmentTwo.setArguments(bundle);
                ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, sendMessageFragmentTwo).addToBackStack("").commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return membersArrayArrayList.size();
    }

    /**
     * Holds the name label and the card that takes the click.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView member_name;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            member_name = itemView.findViewById(R.id.member_name);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
