/*
 * Package-private RecyclerView adapter that lists groups as checkboxes and collects the checked
 * ones. Each holder sends checkbox clicks to an ItemClickListener that onBindViewHolder replaces
 * on every bind. That listener copies the new checked state onto the row's model and adds the
 * model to, or removes it from, checked_items. Keeping the state on the model lets recycled rows
 * show the right tick.
 */
package in.prometheus.whef.Business.Button;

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
    /**
     * Grows on each check and shrinks on each uncheck; remove(Object) drops the first element
     * equal to the model.
     */
    ArrayList<MemberListModel> checked_items = new ArrayList<>();
    List<MemberListModel> membersArrays;
    View itemView;

    public MembersAdapterGrp(FragmentActivity activity, List<MemberListModel> membersArrayList) {
        this.context = activity;
        this.membersArrays = membersArrayList;

    }

    @Override
    public MembersAdapterGrp.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).
                inflate(R.layout.category_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MembersAdapterGrp.MyViewHolder holder, final int position) {
        holder.mCheckedTextView.setText(membersArrays.get(position).getGroupNmae());
        final MemberListModel memberListModel = membersArrays.get(position);
        // Set from the model on every bind, since a recycled holder still shows the previous row's
        // tick.
        holder.mCheckedTextView.setChecked(memberListModel.getChecked());
        // Replacing the listener on each bind ties the holder to the model it now shows, not the
        // one it was created for.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int clickedPosition) {
                // The view is the CheckBox itself, since only it is registered in the holder.
                // Android toggles a checkbox before calling its click listener, so isChecked here
                // is already the new state.
                CheckBox cb = (CheckBox) view;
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

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        CheckBox mCheckedTextView;
        ItemClickListener itemClickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            mCheckedTextView = itemView.findViewById(R.id.checked_text_view);
            // Routes clicks through the holder so the listener set at bind time receives them with
            // the current layout position.
            mCheckedTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view, getLayoutPosition());

        }
        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

}
