/*
 * Lists groups as checkboxes and collects the ticked ones. Each row's checked state lives in its
 * MemberListModel, so a recycled row is restored to the state of the item it now shows. A checkbox
 * tap goes to MyViewHolder.onClick, which forwards it to the listener set in onBindViewHolder.
 * That listener records the new state on the model and adds the item to, or removes it from,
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

class MembersAdapterGrp extends RecyclerView.Adapter<MembersAdapterGrp.MyViewHolder>
{
    List<MemberListModel> membersArrays;
    Context context;
    View itemView;
    /**
     * Selected groups in tick order. An untick removes the first equal entry through
     * List.remove(Object). Models that are already checked when bound join this list only after
     * being toggled.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterGrp(FragmentActivity activity, List<MemberListModel> arrayList)
    {
        this.context = activity;
        this.membersArrays = arrayList;
    }

    @Override
    public MembersAdapterGrp.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list, parent, false);
        return new MembersAdapterGrp.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MembersAdapterGrp.MyViewHolder holder, final int position)
    {
        holder.mCheckedTextView.setText(membersArrays.get(position).getGroupNmae());
        final MemberListModel memberListModel = membersArrays.get(position);
        // The state is restored from the model on every bind, so a recycled checkbox shows this
        // group's state, not the previous row's.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        // A fresh listener on every bind keeps it tied to the model and position currently shown.
        holder.setItemClickListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                // The CheckBox has already toggled before onClick runs, so isChecked() reports the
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
            // The holder handles the click and passes the layout position on. Its listener is set
            // in onBindViewHolder before any tap can reach it.
            mCheckedTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic)
        {
            this.itemClickListener = ic;
        }

    }
}
