/*
 * RecyclerView adapter for the album list. Each row shows the album's name, creator, access level
 * and description, and Glide loads its cover from a URL built from the album ID and the cover file
 * name. Row taps go to the AlbumClickListener set by the host, which receives the adapter
 * position. The adapter keeps the caller's list itself, so the list and this adapter must stay in
 * step.
 */
package in.prometheus.whef.Gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.prometheus.whef.Gallery.Model.Album;
import in.prometheus.whef.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    ArrayList<Album> albumArrayList;
    Context context;
    String image;
    private AlbumClickListener albumClickListener;

    /**
     * Without a listener, row taps do nothing, because the click handler checks for null.
     */
    public void setAlbumClickListener(AlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    public GalleryAdapter(FragmentActivity activity, ArrayList<Album> albumArrayList, String image) {
        this.context = activity;
        this.albumArrayList = albumArrayList;
        this.image=image;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still using the parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.album_title.setText(albumArrayList.get(i).getAlbumName());
        myViewHolder.created_by.setText(albumArrayList.get(i).getCreatorName());
        myViewHolder.access_txt.setText(albumArrayList.get(i).getAccessLevel());
        myViewHolder.descript_txt.setText(albumArrayList.get(i).getDesc());

        // The path is the album ID followed by the cover file name. For example, album "7" with
        // cover "a.jpg" ends in "/7/a.jpg".
        String imageLink="http://members.example/memberUploads/gallery/"+albumArrayList.get(i).getAlbumID()+"/"+albumArrayList.get(i).getCoverPhoto();
        Log.d("url",imageLink);
        // thumbnail(0.5f) first shows a half-size version of the same image. DiskCacheStrategy.ALL
        // caches both the original and the resized result.
        Glide.with(context).load(imageLink)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(myViewHolder.imageView);


    }



    @Override
    public int getItemCount() {
        return albumArrayList.size();
    }


    /**
     * Non-static so the click handler can reach the adapter's albumClickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView album_title;
        TextView created_by;
        TextView access_txt;
        TextView descript_txt;
        LinearLayout layout_original;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView =  itemView.findViewById(R.id.imageView);
            layout_original = itemView.findViewById(R.id.layout_original);
            album_title = itemView.findViewById(R.id.album_title);
            created_by = itemView.findViewById(R.id.created_by);
            access_txt = itemView.findViewById(R.id.access_txt);
            descript_txt = itemView.findViewById(R.id.descript_txt);


            layout_original.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it reflects later list changes.
                    // NO_POSITION, which is returned while a row is being removed or laid out, is
                    // ignored.
                    if (albumClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        albumClickListener.onAlbumClick(getAdapterPosition());
                    }
                }
            });






        }
    }
    /**
     * Implemented by the host to learn which row index was tapped.
     */
    public interface AlbumClickListener {
        void onAlbumClick(int position);
    }
}
