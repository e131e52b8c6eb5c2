package in.prometheus.whef.Gallery.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one photo of an album. Serializable, as the list travels in a Bundle.
 */
public class ImageList implements Serializable {

    @SerializedName("Image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }
}
