/*
 * Gson-mapped response that pairs a code string with a list of applied jobs, read from the JSON
 * keys "code" and "AppliedJobs".
 */
package in.prometheus.whef.JobPortal.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApplyJobModel {
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * Stays null when the JSON has no "AppliedJobs" key, so callers should check getAppliedJobs()
     * before iterating.
     */
    @SerializedName("AppliedJobs")
    @Expose
    private ArrayList<AppliedJobArray> appliedJobs = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<AppliedJobArray> getAppliedJobs() {
        return appliedJobs;
    }

    public void setAppliedJobs(ArrayList<AppliedJobArray> appliedJobs) {
        this.appliedJobs = appliedJobs;
    }
}
