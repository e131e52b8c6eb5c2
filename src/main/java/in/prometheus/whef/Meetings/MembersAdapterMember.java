/*
 * Displays one checkbox per member in a RecyclerView and keeps each member's checked flag in step
 * with its box. Binding sets the box from the model and gives the holder a listener. The holder's
 * click handler forwards box clicks to that listener, which writes the new state into the model
 * and adds the member to checked_items or removes it.
 */
package in.prometheus.whef.Meetings;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Interface.ItemClickListener;
import in.prometheus.whef.R;

import java.util.ArrayList;
import java.util.List;

class MembersAdapterMember extends RecyclerView.Adapter<MembersAdapterMember.MyViewHolder> {

    List<MemberListModel> membersArrays;
    Context context;
    View itemView;
    /**
     * Members ticked through this adapter. It starts empty, so a member whose model is already
     * checked at bind time is absent until the user unticks and then reticks it.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterMember(FragmentActivity context, List<MemberListModel> membersArrays) {
        this.context = context;
        this.membersArrays = membersArrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MemberListModel memberListModel = membersArrays.get(position);
        // setChecked does not fire the click listener, so restoring the state here leaves the
        // model and checked_items untouched.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        holder.mCheckedTextView.setText(membersArrays.get(position).getMemberName());
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int clickedPosition) {
                // The view is the CheckBox the holder registered on. A CheckBox toggles before its
                // click listener runs, so isChecked is already the new state.
                CheckBox box = (CheckBox) view;
                if (box.isChecked()) {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));
                } else if (!box.isChecked()) {
                    memberListModel.setChecked(false);
                    checked_items.remove(membersArrays.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return membersArrays.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox mCheckedTextView;
        ItemClickListener itemClickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            mCheckedTextView = itemView.findViewById(R.id.checked_text_view);
            mCheckedTextView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }


}
