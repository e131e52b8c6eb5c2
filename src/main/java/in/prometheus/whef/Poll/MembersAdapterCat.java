/*
 * Lists MemberListModel items as checkboxes labelled with each item's category name, and tracks
 * which items the user ticks. A tap on a row's CheckBox goes through MyViewHolder.onClick to the
 * listener that onBindViewHolder set for that row. That listener updates the model's checked flag
 * and adds the item to checked_items or removes it.
 */
package in.prometheus.whef.Poll;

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

class MembersAdapterCat extends RecyclerView.Adapter<MembersAdapterCat.MyViewHolder> {

    /**
     * Items ticked through this adapter, in click order. The field is package-private, so classes
     * in this package can read it.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();
    List<MemberListModel> membersArrays;
    Context context;
    /**
     * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
     * it.
     */
    View itemView;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ItemClickListener itemClickListener;
        CheckBox mCheckedTextView;

        public MyViewHolder(View view) {
            super(view);
            mCheckedTextView = view.findViewById(R.id.checked_text_view);
            mCheckedTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Hands the clicked CheckBox on as the view, and the bound listener casts it back.
            // onBindViewHolder must have set the listener before any click arrives.
            this.itemClickListener.onItemClick(view, getLayoutPosition());
        }
        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }
    }

    public MembersAdapterCat(FragmentActivity mactivity, List<MemberListModel> membersArrays) {
        context = mactivity;
        this.membersArrays = membersArrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MemberListModel memberListModel = membersArrays.get(position);
        // The tick comes from the model, so a recycled row drops whatever state it showed for an
        // earlier item.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        holder.mCheckedTextView.setText(membersArrays.get(position).getCategoryName());

        // Each bind replaces the previous listener. It acts on the position and model captured
        // here, not on the pos it is given.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                CheckBox checkBox = ((CheckBox) v);
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // reports the new state.
                if (checkBox.isChecked()) {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));
                } else if (!checkBox.isChecked()) {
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
}
