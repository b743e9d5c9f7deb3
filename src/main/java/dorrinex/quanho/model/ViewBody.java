package dorrinex.quanho.model;

/**
 * Data of one song or playlist row; tvModeLink is "nct" for a remote song, whose page link is in
 * tvModeLinkUrl.
 */
public class ViewBody {
    public String tvModelTitle;
    public String tvModelVisit;
    public String tvModelTime;
    public String tvModelCat;
    public String imgModelIcon;
    /**
     * Holds a song's VideoId, or a playlist's _id in playlist rows.
     */
    public String tvModelTag;
    public String tvModelRow;
    public String tvModeLinkUrl;
    public String tvModeLink;
}
