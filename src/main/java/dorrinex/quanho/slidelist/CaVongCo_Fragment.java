package dorrinex.quanho.slidelist;

/**
 * The songs of category 5, in the service's next and previous order.
 */
public class CaVongCo_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"5"}, "ds._id ASC", false);
    }
}
