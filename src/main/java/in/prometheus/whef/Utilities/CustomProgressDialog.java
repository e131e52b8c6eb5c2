/*
 * The constructor builds the whole dialog: a window with no title whose only content is an
 * ImageView of the given drawable, over a transparent background so just the image shows.
 */
package in.prometheus.whef.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * Loading dialog: a small window that shows the given drawable while a call runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int drawableRes) {
        super(context);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setContentDescription("Loading");
        setContentView(imageView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
