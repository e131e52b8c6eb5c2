/*
 * Holds one starred item as Gson reads it from a JSON reply. Each field is filled from the key in
 * its SerializedName annotation and every value is kept as a string; all fields can be read, and
 * only the starred value can be written.
 */
package in.prometheus.whef.HomeAdaptor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one starred item. "DateAdded" starts with the date as YYYY-MM-DD.
 */
public class StarArray {

    /**
     * Gson fills these fields by reflection, and a key missing from the JSON leaves its field
     * null.
     */
    @SerializedName("ItemID")
    @Expose
    private String itemID;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("AccessLevel")
    @Expose
    private String access;
    @SerializedName("Starred")
    @Expose
    private String starred;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("DateAdded")
    @Expose
    private String dateAdded;
    @SerializedName("CreatorID")
    @Expose
    private String creatorID;

    public String getCreatorID() {
        return creatorID;
    }

    /**
     * The only setter, so the starred value can be changed in place after parsing while every
     * other field stays as the reply gave it.
     */
    public void setStarred(String starred) {
        this.starred = starred;
    }

    public String getItemID() {
        return itemID;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getAccess() {
        return access;
    }

    public String getStarred() {
        return starred;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDateAdded() {
        return dateAdded;
    }
}
