package in.prometheus.whef;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import in.prometheus.whef.Gallery.GalleryGridFragment;
import in.prometheus.whef.Gallery.GalleryListFragmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 19: the albums, an album's photos and the slideshow, against the stand-in's data file. */
public class GalleryTest extends TestBase {

    private static final String MEDIA = "http://media.example/memberUploads/gallery/1/";

    @Test
    public void albumsShowNameCreatorAccessDescriptionAndCover() {
        RecyclerView albums = albums("karan");
        assertEquals(2, albums.getChildCount());
        assertEquals(Arrays.asList("Women Entrepreneurs Retreat", "Asha Mehta", "Private", "Retreat at Lonavala"),
                texts(albums.getChildAt(0)));
        assertEquals(Arrays.asList("Annual Meet 2019", "Asha Mehta", "Public", "Photos of the annual meet"),
                texts(albums.getChildAt(1)));
        assertEquals("http://members.example/memberUploads/gallery/2/retreat1.jpg",
                glide(albums.getChildAt(0).findViewById(R.id.imageView)));
    }

    @Test
    public void aPrivateAlbumAndItsPhotosAreHiddenFromOthers() {
        RecyclerView albums = albums("ravi");
        assertEquals(1, albums.getChildCount());
        assertEquals("Annual Meet 2019", texts(albums.getChildAt(0)).get(0));
        FragmentActivity main = (FragmentActivity) albums.getContext();
        showScreen(main, new GalleryGridFragment(), "albumId", "2");
        waitForToast("No Image Found");
    }

    @Test
    public void anAlbumsPhotosShowInTwoColumns() {
        RecyclerView grid = grid(albums("neha"));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals(MEDIA + "meet1.jpg", glide(grid.getChildAt(0).findViewById(R.id.image_view)));
        assertEquals(MEDIA + "meet2.jpg", glide(grid.getChildAt(1).findViewById(R.id.image_view)));
    }

    @Test
    public void tappingAPhotoOpensTheSlideshowThereAndSwipingShowsTheNext() {
        RecyclerView grid = grid(albums("asha"));
        View first = grid.getChildAt(0);
        touch(grid, MotionEvent.ACTION_DOWN, first.getWidth() / 2);
        touch(grid, MotionEvent.ACTION_UP, first.getWidth() / 2);
        FragmentActivity main = (FragmentActivity) grid.getContext();
        DialogFragment show = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("slideshow");
        ViewPager pager = show.getView().findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        laidOut(pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-300);
        pager.endFakeDrag();
        waitFor("next photo", () -> pager.getCurrentItem() == 1);
        View shown = pager.getChildAt(1);
        assertEquals("Image 2 of 2", shown.getContentDescription());
        assertEquals(MEDIA + "meet2.jpg", glide(shown));
    }

    /** Signs in as name, opens the gallery tile and returns the laid-out album list. */
    private RecyclerView albums(String name) {
        FragmentActivity main = signInAs(name);
        openTile(main, R.id.gallary_ll, GalleryListFragmet.class);
        return laidOut(recycler(main, R.id.recycler_view));
    }

    /** Taps the "Annual Meet 2019" row: the album's photo grid, laid out. */
    private static RecyclerView grid(RecyclerView albums) {
        FragmentActivity main = (FragmentActivity) albums.getContext();
        View row = albums.getChildAt(albums.getChildCount() - 1);
        assertEquals("Annual Meet 2019", texts(row).get(0));
        row.findViewById(R.id.layout_original).performClick();
        assertTrue(current(main) instanceof GalleryGridFragment);
        return laidOut(recycler(main, R.id.recyler_view));
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        current((FragmentActivity) v.getContext());
    }

    /** The address Glide was asked to load into the image view. */
    private static String glide(View image) {
        Object request = image.getTag();
        if (request.getClass().getSimpleName().equals("ThumbnailRequestCoordinator")) {
            request = ReflectionHelpers.getField(request, "full");
        }
        return String.valueOf((Object) ReflectionHelpers.getField(request, "model"));
    }
}
