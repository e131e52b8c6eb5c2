/*
 * Shows MemberListModel entries as checkbox rows labelled with each member's name and tracks the
 * ticked entries in checked_items. Clicks travel from the checkbox to the holder's onClick and
 * then to an ItemClickListener that onBindViewHolder installs for the entry being shown. The tick
 * is kept on the model as well as in the list, so every bind can set the box from the model and
 * recycled rows do not carry over a stale state.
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

class MembersAdapterMember extends RecyclerView.Adapter<MembersAdapterMember.MyViewHolder> {
    Context context;
    List<MemberListModel> membersArrays;
    View itemView;
    /**
     * Ticked entries in the order they were tapped; unticking removes the first entry equal to the
     * model.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterMember(FragmentActivity activity, List<MemberListModel> memberListModelList) {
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
        final MemberListModel memberListModel = membersArrays.get(position);
        // Sets the box from the model before the label, so recycling never leaves the tick of an
        // earlier row on screen.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        holder.mCheckedTextView.setText(membersArrays.get(position).getMemberName());
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int clickedPosition) {
                CheckBox cb = (CheckBox) v;
                // A CheckBox flips its own state before the listener is called, so this branch
                // sees the value produced by the tap.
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
            // Calls the listener installed by the latest bind, together with the current layout
            // position.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
