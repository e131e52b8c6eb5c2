/*
 * Shows MemberListModel entries as checkbox rows labelled with getGroupNmae and collects the
 * entries the user ticks into checked_items. The holder's checkbox sends each click to an
 * ItemClickListener that is set anew in onBindViewHolder, so the handler always refers to the
 * entry bound at that moment. Each tick is also written back to the model, and every bind reads it
 * again, so the boxes stay correct when rows are recycled.
 */
package in.prometheus.whef.Events;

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

class MembersAdapterGrp extends RecyclerView.Adapter<MembersAdapterGrp.MyViewHolder> {
    Context context;
    List<MemberListModel> membersArrays;
    View itemView;
    /**
     * Entries in the order they were ticked; an untick removes one equal entry, found by the
     * model's equals.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterGrp(FragmentActivity activity, List<MemberListModel> memberListModelList) {
        this.context = activity;
        this.membersArrays = memberListModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.mCheckedTextView.setText(membersArrays.get(position).getGroupNmae());
        final MemberListModel memberListModel = membersArrays.get(position);
        // Reads the tick from the model so that a reused row shows this entry's state, not the
        // previous one's.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int clickedPosition) {
                CheckBox cb = (CheckBox) v;
                // The box has already toggled when the click listener fires, so a true value means
                // the user just ticked it.
                if (cb.isChecked()) {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));
                } else if (!cb.isChecked()) {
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
        public void onClick(View v) {
            // Forwards the click with the holder's current layout position.
            itemClickListener.onItemClick(v,getLayoutPosition());
        }
        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
