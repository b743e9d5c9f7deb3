package dorrinex.quanho.slidelist;

/**
 * The songs of category 4, in the service's next and previous order.
 */
public class TrichDoanTanCo_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"4"}, "ds._id ASC", false);
    }
}
