package dorrinex.quanho.vietnam;

/**
 * One drawer entry: its title and icon resource.
 */
public class RowItem {
    private final String title;
    /**
     * A drawable resource id, or -1 when MenuActivity found none.
     */
    private final int icon;

    public RowItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
