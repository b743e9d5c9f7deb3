package dorrinex.quanho.slidelist;

/**
 * The songs of category 7, in the service's next and previous order.
 */
public class TuongCaiLuong_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"7"}, "ds._id ASC", false);
    }
}
