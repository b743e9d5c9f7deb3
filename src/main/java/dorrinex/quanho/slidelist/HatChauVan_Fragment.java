package dorrinex.quanho.slidelist;

/**
 * The songs of category 8, in the service's next and previous order.
 */
public class HatChauVan_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"8"}, "ds._id ASC", false);
    }
}
