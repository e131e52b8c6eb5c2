package in.prometheus.whef.Notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.R;

import java.util.ArrayList;

/**
 * Shows each string in names as one grid cell. The list is held by reference, so changes to it
 * need a notify call on this adapter.
 */
public class NotificationGridAdapter extends RecyclerView.Adapter<NotificationGridAdapter.MyHolder> {
    ArrayList<String> names;
    Context context;

    public NotificationGridAdapter(Context context, ArrayList<String> names) {
        this.names = names;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_grid_list, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        // The position indexes names directly. getItemCount returns names.size(), so positions
        // stay within range.
        holder.grid_text.setText(names.get(i));
    }

    @Override
    public int getItemCount() {
        // A null names list throws here, so callers must pass an empty list rather than null.
        return names.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView grid_text;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            grid_text = itemView.findViewById(R.id.grid_text);
        }
    }
}
