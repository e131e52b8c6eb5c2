/*
 * Shows a list of members as checkboxes in a RecyclerView and records which ones the user ticks.
 * onCreateViewHolder inflates each row, and onBindViewHolder sets the box from the model's checked
 * flag and name and attaches a listener. Each tap on the box goes through MyViewHolder.onClick to
 * that listener, which updates the model's flag and adds the member to checked_items or removes
 * it. The adapter keeps the caller's list reference, so the checked flags live on the caller's
 * model objects.
 */
package in.prometheus.whef.News;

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

    Context context;
    List<MemberListModel> membersArrays;
    View itemView;
    /**
     * Members ticked through this adapter, in click order. A tick appends an entry and an untick
     * removes one equal entry through List.remove(Object).
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterMember(FragmentActivity activity, List<MemberListModel> membersArrays) {
        this.context = activity;
        this.membersArrays = membersArrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).
                inflate(R.layout.category_list, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {

        final MemberListModel memberListModel = membersArrays.get(position);

        // The checked state is set from the model on every bind, so a recycled row shows its own
        // member's state instead of the state left by the row it last displayed.
        myViewHolder.mCheckedTextView.setChecked(memberListModel.getChecked());
        myViewHolder.mCheckedTextView.setText(membersArrays.get(position).getMemberName());

        myViewHolder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The view passed in is the CheckBox itself, because the holder registers itself
                // as the box's click listener. When the click arrives the box already holds its
                // new state, so the model is made to match the box.
                CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));

                } else if (!c.isChecked()) {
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

        public MyViewHolder(View v) {
            super(v);
            mCheckedTextView = v.findViewById(R.id.checked_text_view);
            mCheckedTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is passed on, but the listener set in onBindViewHolder uses the
            // position captured at bind time instead.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
