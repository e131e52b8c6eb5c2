/*
 * Wraps a reply about a post's responses: code and message as text, plus two lists of the same row
 * type under different keys. Each list starts null and stays null unless its key is present.
 */
package in.prometheus.whef.Business;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the responses to a post: ViewBusinessResponse fills Responses, ViewJobResponses
 * fills JobResponses.
 */
public class BusinessResponseModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null, not empty, when the reply lacks the key, so callers must check before iterating; a job
     * reply leaves this one null.
     */
    @SerializedName("Responses")
    @Expose
    private ArrayList<BusinessResponseArray> responseList = null;
    @SerializedName("JobResponses")
    @Expose
    private ArrayList<BusinessResponseArray> jobresponseList = null;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BusinessResponseArray> getResponseList() {
        return responseList;
    }

    public ArrayList<BusinessResponseArray> getJobresponseList() {
        return jobresponseList;
    }
}
