/*
 * Shows groups as a list of checkboxes and records which ones are ticked. A click on a row's
 * checkbox goes through MyViewHolder.onClick to the listener set in onBindViewHolder. That
 * listener updates the model's checked flag and adds the model to checked_items or removes it.
 * AddNewsFragment reads checked_items on a private submit to build the group ID list.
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

class MembersAdapterGrp extends RecyclerView.Adapter<MembersAdapterGrp.MyViewHolder>{

    View itemView;
    Context context;
    List<MemberListModel> membersArrays;

    /**
     * Ticked models in the order they were ticked. Unticking removes the first element equal to
     * the model.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterGrp(FragmentActivity context, List<MemberListModel> membersArrays) {
        this.context = context;
        this.membersArrays = membersArrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.mCheckedTextView.setText(membersArrays.get(position).getGroupNmae());
        final MemberListModel memberListModel = membersArrays.get(position);
        // The checkbox state comes from the model's flag, so a recycled row shows its own state.
        // setChecked does not fire the click listener, so binding never changes checked_items.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());

        // handle checkbox item click
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

                CheckBox checkBox = (CheckBox) v;
                // The click has already toggled the box, so isChecked is the new state.
                if (checkBox.isChecked()) {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));
                }
                else if (!checkBox.isChecked()) {
                    memberListModel.setChecked(false);
                    checked_items.remove(membersArrays.get(position));
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; the fragment attaches only adapters built from a response list.
        return membersArrays.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox mCheckedTextView;
        ItemClickListener itemClickListener;

        public MyViewHolder(View itemView) {
            super(itemView);

            mCheckedTextView =  itemView.findViewById(R.id.checked_text_view);
            // Clicks on the checkbox go to this holder, which forwards them to the listener set
            // during binding.
            mCheckedTextView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            this.itemClickListener.onItemClick(v, getLayoutPosition());

        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }


    }

}
