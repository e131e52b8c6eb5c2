/*
 * Shows an album's images in a RecyclerView by joining each row's file name to a fixed base path
 * and the album id and letting Glide load that URL into the row's ImageView. RecyclerTouchListener
 * is a separate helper that turns taps and long presses over child views into ClickListener calls
 * with the child's position, while the RecyclerView keeps handling every event.
 */
package in.prometheus.whef.Gallery;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import in.prometheus.whef.Gallery.Model.ImageList;
import in.prometheus.whef.R;

import java.util.ArrayList;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.MyViewHolder> {
    Context context;
    ArrayList<ImageList> imageListArrayList;
    /**
     * Path segment placed between the base address and the file name for every image in this
     * adapter.
     */
    String albumId;

    public GridViewAdapter(FragmentActivity activity, ArrayList<ImageList> imageListArrayList,String albumId) {
        this.context=activity;
        this.imageListArrayList=imageListArrayList;
        this.albumId=albumId;

        Log.d("albumId",albumId);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.grid_album_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String img = imageListArrayList.get(position).getImage();
        // For album "12" and image "a.jpg" the URL ends in "/gallery/12/a.jpg"; the name is
        // appended exactly as stored.
        String imgUrl="http://media.example/memberUploads/gallery/"+albumId+"/"+img;
        Log.d("imageUrl", imgUrl);

        // Glide is bound to the adapter's context, so loads follow that activity's lifecycle, and
        // into() replaces any load still pending on a recycled ImageView.
        Glide
                .with(context)
                .load(Uri.parse(imgUrl))
                .into(holder.image_view);

    }



    @Override
    public int getItemCount() {
        return imageListArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image_view;
        LinearLayout parent_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            image_view=itemView.findViewById(R.id.image_view);
            parent_layout = itemView.findViewById(R.id.parent_layout);
        }
    }

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes gestureDetector.onTouchEvent return true on the up event of
                // a tap, which onInterceptTouchEvent uses as its click signal.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press uses the press coordinates to find the child; a press over
                    // empty space, or with no listener set, reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Every event goes through the detector so it can track down, up and long-press
            // timing, but a click fires only when a child lies under the event and the detector
            // reports a finished tap.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));

            }
            // Returning false leaves the touch with the RecyclerView, so scrolling and the
            // children's own handlers still get it and onTouchEvent below is not used.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
