/*
 * Gson copies four keys of a news entry into string fields; the NewsTitle key lands in the field
 * read through getTtitle.
 */
package in.prometheus.whef.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one news item of the ViewAllNews list.
 */
public class NewsArray {

    @SerializedName("NewsID")
    @Expose
    private String newsID;
    @SerializedName("NewsTitle")
    @Expose
    private String ttitle;
    @SerializedName("NewsDate")
    @Expose
    private String newsDate;
    /**
     * Held exactly as received; this class does no formatting of the content.
     */
    @SerializedName("NewsContent")
    @Expose
    private String content;

    public String getNewsID() {
        return newsID;
    }

    public String getTtitle() {
        return ttitle;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getContent() {
        return content;
    }
}
