/*
 * Lists items as checkboxes labelled with their category name and collects the ones the user
 * ticks. A click on a row's CheckBox goes to the holder's onClick, which forwards it to the
 * ItemClickListener that onBindViewHolder installs for that row's item. The tick is also stored in
 * the MemberListModel itself, so a recycled row shows the right state when it is bound again.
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

class MembersAdapterCat extends RecyclerView.Adapter<MembersAdapterCat.MyViewHolder>{
    Context context ;
    List<MemberListModel> membersArrays;
    /**
     * Starts empty and changes only through clicks, so items already checked in the model when the
     * list is passed in are not included until they are toggled. remove drops the first element
     * equal to the item.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox mCheckedTextView;
        ItemClickListener itemClickListener;
        public MyViewHolder(View view) {
            super(view);
            mCheckedTextView = view.findViewById(R.id.checked_text_view);
            mCheckedTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is passed along, but the listener set in onBindViewHolder uses its
            // own captured position instead.
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic)
        {
            this.itemClickListener = ic;
        }
    }
    View itemView;

    public MembersAdapterCat(FragmentActivity activity, List<MemberListModel> membersArrays) {
        this.context = activity;
        this.membersArrays = membersArrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final MemberListModel memberListModel = membersArrays.get(position);
        // The check state is restored from the model on every bind, because holders are reused for
        // different items.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        holder.mCheckedTextView.setText(membersArrays.get(position).getCategoryName());
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

                // The cast holds because only the CheckBox registers this holder as its click
                // listener. By the time the click arrives the box has already toggled, so
                // isChecked is the new state.
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));
                }
                else if (!cb.isChecked()) {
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
