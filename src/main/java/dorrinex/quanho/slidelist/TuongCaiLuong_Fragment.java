package dorrinex.quanho.slidelist;

/**
 * The songs of category 7, newest first: next plays the row below, previous the row above, wrapping at the ends.
 */
public class TuongCaiLuong_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        // Category "7" only, newest _id first, and no header row.
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"7"}, "ds._id DESC", false);
    }
}
