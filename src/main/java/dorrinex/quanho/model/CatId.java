package dorrinex.quanho.model;

/**
 * Id of the playlist (Label or LabelOFF) that is playing, read by the service to pick the next
 * song within it.
 */
public class CatId {
    /**
     * Shared process-wide and 0 until first set.
     */
    private static int catId;

    public static int getCatId() {
        return catId;
    }

    public static void setCatId(int value) {
        catId = value;
    }
}
