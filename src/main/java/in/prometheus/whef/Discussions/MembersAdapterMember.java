/*
 * Lists members as checkboxes and collects the ticked ones. The tick state of each row is stored
 * in its MemberListModel and reapplied on every bind, so recycled rows show the right state. A
 * checkbox tap reaches MyViewHolder.onClick, which forwards it to the listener installed in
 * onBindViewHolder. That listener writes the new state to the model and adds the member to, or
 * removes it from, checked_items.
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

class MembersAdapterMember extends RecyclerView.Adapter<MembersAdapterMember.MyViewHolder>
{
    List<MemberListModel> membersArrays;
    Context context;
    View itemView;
    /**
     * Selected members in the order they were ticked. Unticking removes the first equal entry
     * through List.remove(Object). Members that are already checked when bound are added only
     * after a toggle.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();
    MemberListModel[] members;

    public MembersAdapterMember(FragmentActivity activity, List<MemberListModel> arrayList)
    {
        this.context = activity;
        this.membersArrays = arrayList;
    }

    @Override
    public MembersAdapterMember.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.category_list, parent, false);
        return new MembersAdapterMember.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MembersAdapterMember.MyViewHolder holder, final int position)
    {
        final MemberListModel memberListModel = membersArrays.get(position);
        // The state is reapplied from the model on each bind, so a reused checkbox does not carry
        // over another member's tick.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        holder.mCheckedTextView.setText(membersArrays.get(position).getMemberName());
        // The listener is replaced on each bind, so it acts on the member and position this row
        // shows now.
        holder.setItemClickListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                // The CheckBox toggles before onClick runs, so isChecked() is the state after the
                // tap.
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
            // The holder is the checkbox's click listener and forwards the layout position. The
            // listener it calls is set in onBindViewHolder before the row can be tapped.
            mCheckedTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }

    }
}
