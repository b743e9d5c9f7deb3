package dorrinex.quanho.model;

/**
 * Marks the place of a banner-ad row; it carries no data.
 */
public class ViewBanner {
}
