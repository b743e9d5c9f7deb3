package dorrinex.quanho.model;

import android.graphics.Bitmap;

/**
 * Image helpers for the player's background.
 */
public class Image {

    /**
     * Returns a blurred copy of the bitmap: a box blur of the given radius, run once across and
     * once down.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        // A mutable copy is needed for setPixels. The source bitmap is left unchanged.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // First pass: lines are rows, step 1. Second pass: lines are columns, step w, moving 1 per
        // column.
        pixels = boxBlur(pixels, w, h, radius, 1, w);
        pixels = boxBlur(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of the given length; step
     * moves along a line and lineStep from one line to the next.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                // The window is clamped at the edges, so edge pixels average fewer values. With
                // radius 2 at i = 0 it covers 0..2, so n = 3.
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int p = in[start + k * step];
                    // >>> keeps alpha unsigned (0..255) instead of sign-extending the top byte.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = to - from + 1;
                out[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }
}
