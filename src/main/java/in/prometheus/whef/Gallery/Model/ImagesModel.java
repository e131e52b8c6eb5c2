package in.prometheus.whef.Gallery.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the AlbumData reply: a result code, a message and the album's photos.
 */
public class ImagesModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Images")
    @Expose
    private ArrayList<ImageList> images = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ImageList> getImages() {
        return images;
    }
}
