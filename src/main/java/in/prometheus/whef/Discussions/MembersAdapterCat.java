/*
 * Lists categories as checkboxes and collects the ticked ones. Each row's checked state is kept in
 * its MemberListModel, so a recycled row is set back to the state of the item it now shows. A tap
 * on the checkbox reaches MyViewHolder.onClick, which forwards it to the listener set in
 * onBindViewHolder. That listener updates the model and adds the item to, or removes it from,
 * checked_items.
 */
package in.prometheus.whef.Discussions;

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

class MembersAdapterCat extends RecyclerView.Adapter<MembersAdapterCat.MyViewHolder>
{
    List<MemberListModel> membersArrays;
    Context context;
    View itemView;
    /**
     * Holds the selected items in the order they were ticked. Unticking removes the first equal
     * entry through List.remove(Object). Items whose model is already checked when bound are added
     * only after being toggled.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterCat(FragmentActivity activity, List<MemberListModel> arrayList)
    {
        this.context = activity;
        this.membersArrays = arrayList;

    }

    @Override
    public MembersAdapterCat.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        itemView = LayoutInflater.from(context)
                .inflate(R.layout.category_list, parent, false);

        return new MembersAdapterCat.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MembersAdapterCat.MyViewHolder holder, final int position)
    {

        final MemberListModel memberListModel = membersArrays.get(position);
        // The checked state is set from the model on every bind, so a recycled checkbox does not
        // keep the previous row's tick.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        holder.mCheckedTextView.setText(membersArrays.get(position).getCategoryName());

        // A new listener is set on every bind, so it always refers to the model and position now
        // shown in this row.
        holder.setItemClickListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                // When onClick runs, the CheckBox has already toggled, so isChecked() gives the
                // new state.
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked())
                {
                    memberListModel.setChecked(true);
                    checked_items.add(membersArrays.get(position));
                }
                else if(!cb.isChecked())
                {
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

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        CheckBox mCheckedTextView;
        ItemClickListener itemClickListener;

        public MyViewHolder(final View view)
        {
            super(view);
            mCheckedTextView = view.findViewById(R.id.checked_text_view);
            // The holder itself handles clicks and forwards them with the layout position. The
            // listener it forwards to is set in onBindViewHolder before the row can be tapped.
            mCheckedTextView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view)
        {
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic) { this.itemClickListener = ic; }

    }
}
