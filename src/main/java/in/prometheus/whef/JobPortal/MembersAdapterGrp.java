/*
 * Shows a list of members as checkboxes labelled with each item's group name, and tracks which
 * ones the user ticks. The model's checked flag sets each checkbox's state on bind. A tap reaches
 * the holder's click listener, which forwards it to the ItemClickListener set in onBindViewHolder.
 * That listener updates the model's flag and adds the item to checked_items or removes it.
 */
package in.prometheus.whef.JobPortal;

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
    /**
     * Holds the items in the order they were ticked. Unticking removes the first equal entry.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();
    View itemView;

    public MembersAdapterGrp(FragmentActivity activity, List<MemberListModel> membersArrays) {
        this.context = activity;
        this.membersArrays = membersArrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {

        viewHolder.mCheckedTextView.setText(membersArrays.get(position).getGroupNmae());

        final MemberListModel memberListModel = membersArrays.get(position);

        // The checkbox state comes from the model, so a recycled row shows the right tick for its
        // new item.
        viewHolder.mCheckedTextView.setChecked(memberListModel.getChecked());

        // Each bind replaces the holder's listener, so the handler always refers to the item now
        // bound to it.
        viewHolder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // By the time the click arrives, the checkbox has already toggled, so isChecked
                // gives the new state.
                boolean isChecked = ((CheckBox) v).isChecked();

                if (isChecked) {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));
                } else if (!isChecked) {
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


        public MyViewHolder(View view) {
            super(view);
            mCheckedTextView = view.findViewById(R.id.checked_text_view);
            mCheckedTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the layout position, but the bound handler ignores it and uses the position
            // captured at bind time.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }
    }
}
