/*
 * Holds one applied-for job as Gson reads it from a JSON reply, with id, title, poster and date
 * kept as strings and exposed only through getters.
 */
package in.prometheus.whef.JobPortal.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one job the member applied for.
 */
public class AppliedJobArray {

    /**
     * A key missing from the JSON leaves its field null.
     */
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("DateAdded")
    @Expose
    private String dateAdded;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDateAdded() {
        return dateAdded;
    }
}
