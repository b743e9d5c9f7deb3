package dorrinex.quanho.model;

/**
 * Data of a list's first, larger song row.
 */
public class ViewHeader {
    /**
     * Same as ViewBody's first six fields, without row text or link.
     */
    public String tvModelTitle;
    public String tvModelVisit;
    public String tvModelTime;
    public String tvModelCat;
    public String imgModelIcon;
    public String tvModelTag;
}
