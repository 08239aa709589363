package com.evnonex.pipcollage;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three box-blur passes each way, close to a Gaussian blur of the radius.
 */
public class FastBlur {

    /**
     * Returns a blurred copy of the same size, or null if src is missing or can't be copied.
     */
    public Bitmap fastblur(Bitmap src, int radius) {
        if (src == null || radius < 1) {
            return null;
        }
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int box = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            blurLines(pixels, buffer, h, w, 1, w, box);
            blurLines(buffer, pixels, w, h, w, 1, box);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of `lines` lines of `length` pixels over a window of 2 * box + 1, with the
     * edge pixels repeated. step is the distance between neighbours in a line, lineStep between
     * line starts.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int step, int lineStep, int box) {
        int window = 2 * box + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -box; i <= box; i++) {
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int add = in[start + clamp(i + box + 1, length) * step];
                int drop = in[start + clamp(i - box, length) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                b += (add & 0xFF) - (drop & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
