/*
 * Plain holder for one album's fields, filled through setters rather than Gson annotations, so the
 * field names need not match any JSON key.
 */
package in.prometheus.whef.Gallery.Model;

/**
 * One photo album of the Albums list, filled by hand from the reply's JSON.
 */
public class Album {

    /**
     * Named like the reply's keys, but nothing maps them automatically; each stays null until its
     * setter runs. CoverPhoto holds whatever text the caller passes, with no URL built here.
     */
    private String AlbumName, Desc, AccessLevel, CreatorName, AlbumID, CoverPhoto;
    /**
     * Never set, so it stays null.
     */
    private String image_array;

    public String getAlbumName() {
        return AlbumName;
    }

    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getAccessLevel() {
        return AccessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        AccessLevel = accessLevel;
    }

    public String getCreatorName() {
        return CreatorName;
    }

    public void setCreatorName(String creatorName) {
        CreatorName = creatorName;
    }

    public String getAlbumID() {
        return AlbumID;
    }

    public void setAlbumID(String albumID) {
        AlbumID = albumID;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }

    public String getImage_array() {
        return image_array;
    }
}
