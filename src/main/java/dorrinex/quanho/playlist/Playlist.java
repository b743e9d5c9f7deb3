/*
 * Mutable record for one saved video entry; the database helper copies its fields into the
 * Playlist or PlaylistOFF tables, which share the same columns.
 */
package dorrinex.quanho.playlist;

public class Playlist {
    public Integer _id;
    public String VideoId;
    public String Title;
    public Integer CatId;
    public String Link;
    public Integer Type;
    public Integer Active;
    /**
     * The insert methods do not write Name, so a value set here is not saved by them.
     */
    public String Name;
    public String PlayTime;
    public String Icon;
    public Integer getId() {
        return _id;
    }
    public void setId(Integer _id) {
        this._id = _id;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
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

    /**
     * Takes a primitive int that is boxed into the Integer field, so this setter cannot set CatId
     * back to null; setType behaves the same way.
     */
    public void setCatId(int catId) {
        this.CatId = catId;
    }
    public Integer getCatId() {
        return CatId;
    }
    public void setType(int type) {
        this.Type = type;
    }
    public Integer getType() {
        return Type;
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
    public String getPlayTime() {
        return PlayTime;
    }
    public void setPlayTime(String playTime) {
        PlayTime = playTime;
    }
}
