package dorrinex.quanho.slidelist;

/**
 * The songs of category 1, in the service's next and previous order.
 */
public class TanCoGiaoDuyen_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"1"}, "ds._id ASC", false);
    }
}
