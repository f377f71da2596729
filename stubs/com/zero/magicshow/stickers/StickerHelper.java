// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

public class StickerHelper {
    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        TextSticker sticker = new TextSticker(text, 28 * view.getResources().getDisplayMetrics().density);
        sticker.setTypeface(typeface);
        sticker.setTextColor(color);
        sticker.setAlpha(alpha);
        sticker.resizeText();
        sticker.getMatrix().setTranslate((view.getWidth() - sticker.getWidth()) / 2, (view.getHeight() - sticker.getHeight()) / 2);
        view.addSticker(sticker);
    }
}
