/*
 * Holds one song parsed from the remote search's JSON: its numeric id, title, link, play time,
 * category id and icon, all set once in the constructor and only read through getters.
 */
package dorrinex.quanho.vietnam;

/**
 * One remote song of a search result.
 */
public class ListMusicNCT {
    private final Integer id;
    /**
     * linkUrl is the address the player later hands to the service's playFromUri.
     */
    private final String title, linkUrl, playTime, catId, icon;

    public ListMusicNCT(Integer id, String title, String linkUrl, String playTime, String catId, String icon) {
        this.id = id;
        this.title = title;
        this.linkUrl = linkUrl;
        this.playTime = playTime;
        this.catId = catId;
        this.icon = icon;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getCatId() {
        return catId;
    }

    public String getIcon() {
        return icon;
    }
}
