/*
 * Gson model for a post-list reply: code and message strings plus two lists of AllPost read from
 * the keys "AllPosts" and "AllJobPosts". Each field's @SerializedName maps its JSON key, and
 * @Expose matters only when the Gson instance is built to require it.
 */
package in.prometheus.whef.Business;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViewAllPostModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Both lists start as null and stay null when the reply omits their key, so readers must check
     * before iterating.
     */
    @SerializedName("AllPosts")
    @Expose
    private ArrayList<AllPost> allPosts = null;
    @SerializedName("AllJobPosts")
    @Expose
    private ArrayList<AllPost> allJobPosts = null;

    public String getCode() {
        return code;
    }

    public ArrayList<AllPost> getAllJobPosts() {
        return allJobPosts;
    }

    public void setAllJobPosts(ArrayList<AllPost> allJobPosts) {
        this.allJobPosts = allJobPosts;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<AllPost> getAllPosts() {
        return allPosts;
    }

    public void setAllPosts(ArrayList<AllPost> allPosts) {
        this.allPosts = allPosts;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
