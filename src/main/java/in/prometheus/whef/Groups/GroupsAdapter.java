/*
 * Shows a list of groups as cards, each displaying the group name from its MemberListModel.
 * Tapping a card opens GroupWiseListFragments for that group, passing the group's id and name as
 * arguments. The adapter reads the list it was given on every bind and count. It does not copy
 * that list.
 */
package in.prometheus.whef.Groups;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.R;

import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.MyViewHolder> {
    Context context;
    List<MemberListModel> groupModelList;

    public GroupsAdapter(FragmentActivity activity, List<MemberListModel> groupModelList)
    {
        // Stored as a plain Context, but the click handler later casts it back to
        // FragmentActivity; the constructor's parameter type is what makes that cast hold.
        this.context=activity;
        this.groupModelList=groupModelList;
    }
    @Override
    public GroupsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_group_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GroupsAdapter.MyViewHolder holder, final int position) {
      holder.group_name.setText(groupModelList.get(position).getGroupNmae());
      holder.cardView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              GroupWiseListFragments fragment = new GroupWiseListFragments();
              Bundle bundle=new Bundle();
              // position is the final parameter captured at bind time, so the click uses the row
              // index the holder was last bound to.
              bundle.putString("groupid",groupModelList.get(position).getGroupId());
              bundle.putString("groupName",groupModelList.get(position).getGroupNmae());
              fragment.setArguments(bundle);
              ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).addToBackStack("").commit();
          }
      });
    }

    @Override
    public int getItemCount() {
        return groupModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
      TextView group_name;
      CardView cardView;
        public MyViewHolder(View view) {
            super(view);
            group_name=view.findViewById(R.id.group_name);
            cardView=view.findViewById(R.id.card_view);
        }
    }
}
