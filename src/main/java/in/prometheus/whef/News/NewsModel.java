/*
 * Gson reads the string code, the message and the News array of a news-list reply into these
 * fields, and the getters return them as stored.
 */
package in.prometheus.whef.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the ViewAllNews reply.
 */
public class NewsModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the reply carries no News key, so check it before looping.
     */
    @SerializedName("News")
    @Expose
    private ArrayList<NewsArray> news = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<NewsArray> getNews() {
        return news;
    }
}
