/*
 * Shows one album's images in a full-screen ViewPager dialog. onCreateView reads the image list,
 * album id and start index from the arguments, attaches the inner adapter, then jumps to the start
 * index without animation. The adapter makes one ImageView per page and loads it with Glide from a
 * URL joined from the album id and the image's file name. It removes that view when the pager
 * drops the page.
 */
package in.prometheus.whef.Gallery;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.prometheus.whef.Gallery.Model.ImageList;
import in.prometheus.whef.R;

import java.util.ArrayList;

/**
 * Full-screen slideshow of one album's images, one per page, starting at the tapped image. Reads
 * the arguments "images", "id" (album id) and "position".
 */
public class SlideShowDialogueFragment extends DialogFragment {
    ArrayList<ImageList> images;
    String albumId;
    ViewPager viewPager;

    /**
     * Returns an instance with no arguments; the caller must set arguments with images, id and
     * position before it is shown, or onCreateView fails reading the missing Bundle.
     */
    public static SlideShowDialogueFragment newInstance() {
        return new SlideShowDialogueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the full-screen theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_show, container, false);
        // Read as a Serializable, which is why ImageList implements it.
        images = (ArrayList<ImageList>) getArguments().getSerializable("images");
        albumId = getArguments().getString("id");
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new SlideShowAdapter());
        // Runs after the adapter is set so the index is checked against the list; a missing
        // position key gives 0, the first image.
        viewPager.setCurrentItem(getArguments().getInt("position"), false);
        return view;
    }

    /**
     * One ImageView per image; the URL is built as in GridViewAdapter.
     */
    private class SlideShowAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getActivity());
            // The label counts from 1: page 0 of a five-image album reads as Image 1 of 5.
            imageView.setContentDescription("Image " + (position + 1) + " of " + images.size());
            String imgUrl = "http://media.example/memberUploads/gallery/" + albumId + "/" + images.get(position).getImage();
            Glide.with(getActivity()).load(Uri.parse(imgUrl)).into(imageView);
            // The pager does not add the view itself; isViewFromObject relies on this same view
            // being returned as the page's key.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem when the page leaves the range the pager
            // keeps.
            container.removeView((View) object);
        }
    }
}
