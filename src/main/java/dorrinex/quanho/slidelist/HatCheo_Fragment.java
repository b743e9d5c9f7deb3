package dorrinex.quanho.slidelist;

/**
 * The songs of category 3, in the service's next and previous order.
 */
public class HatCheo_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"3"}, "ds._id ASC", false);
    }
}
