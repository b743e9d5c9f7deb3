/*
 * Holds one static flag shared by all callers, false until setNCT changes it.
 */
package dorrinex.quanho.vietnam;

public class PlayNCT {

    private static Boolean isNCT = false;

    public PlayNCT() {

    }

    public static void setNCT(Boolean value) {
        isNCT = value;
    }

    public static Boolean getNCT() {
        return isNCT;
    }
}
