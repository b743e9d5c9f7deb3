package dorrinex.quanho.slidelist;

/**
 * The songs of category 6, newest first: next plays the row below, previous the row above, wrapping at the ends.
 */
public class TrichDoanCaiLuong_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        // Category "6" only, newest _id first, and no header row.
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"6"}, "ds._id DESC", false);
    }
}
