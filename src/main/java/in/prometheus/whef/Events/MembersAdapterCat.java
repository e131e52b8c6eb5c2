/*
 * Binds a list of MemberListModel entries to checkbox rows labelled with each entry's category
 * name and keeps a list of the entries the user ticks. Each holder forwards checkbox clicks to an
 * ItemClickListener that onBindViewHolder replaces on every bind, so a recycled row acts on the
 * entry it currently shows. The ticked state is stored on the model itself, which lets a rebind
 * restore each box correctly after scrolling.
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

class MembersAdapterCat extends RecyclerView.Adapter<MembersAdapterCat.MyViewHolder> {
    Context context;
    List<MemberListModel> membersArrays;
    View itemView;
    /**
     * Ticked entries in click order; unticking removes the first equal entry.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();

    public MembersAdapterCat(FragmentActivity activity, List<MemberListModel> memberListModelList) {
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
        // Restores the stored state so that a recycled box does not keep the tick of the row it
        // showed before.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());

        holder.mCheckedTextView.setText(membersArrays.get(position).getCategoryName());

        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int clickedPosition) {
                CheckBox cb = (CheckBox) v;
                // A CheckBox toggles itself before its click listener runs, so isChecked here is
                // already the state after the tap.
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
            // Passes the current layout position along with the tapped view.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
