package dorrinex.quanho.slidelist;

/**
 * The songs of category 4, newest first: next plays the row below, previous the row above, wrapping at the ends.
 */
public class TrichDoanTanCo_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        // Category "4" only, newest _id first, and no header row.
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"4"}, "ds._id DESC", false);
    }
}
