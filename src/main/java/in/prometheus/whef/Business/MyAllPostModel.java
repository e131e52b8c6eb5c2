package in.prometheus.whef.Business;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the ViewMyPosts reply (list under MyPosts) and of the MyJobPosts reply (list
 * under JobPosts).
 */
public class MyAllPostModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("MyPosts")
    @Expose
    private ArrayList<MyPost> myPosts = null;
    @SerializedName("JobPosts")
    @Expose
    private ArrayList<MyPost> jobPost = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<MyPost> getMyPosts() {
        return myPosts;
    }

    public ArrayList<MyPost> getJobPost() {
        return jobPost;
    }
}
