/*
 * Mutable record for one entry of the Played table, built by callers and handed to the database
 * helper's insert, which copies every field except the id.
 */
package dorrinex.quanho.playlist;

public class Played {
    /**
     * The insert never writes this field, so the stored row's id is assigned by the database.
     */
    public Integer _id;
    public String VideoId;
    public String Title;
    public String Link;
    public String Icon;
    public Integer Active;

    public Integer getId() {
        return _id;
    }
    public void setId(Integer _id) {
        this._id = _id;
    }
    public String getVideoId() {
        return VideoId;
    }
    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public String getTitle()
    {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public String getLink() {
        return Link;
    }
    public void setLink(String link) {
        this.Link = link;
    }

    public Integer getActive() {
        return Active;
    }

    public void setActive(Integer active) {
        Active = active;
    }

    public String getIcon() {
        return Icon;
    }
    public void setIcon(String icon) {
        Icon = icon;
    }

}
