/*
 * A keyboard from an XML layout whose keys can be scaled vertically.
 */
package tortetia.devtab.com.tortetia.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class KeyboardUtil extends Keyboard {

    public double height_modifier = 1.5;

    public KeyboardUtil(Context context, int layoutTemplateResId) {
        super(context, layoutTemplateResId);
    }

    /**
     * Scales each key's height and y together, so a 50-pixel key at y 100 with modifier 1.5
     * becomes 75 high at y 150. The last key's new height becomes the default, or 0 if there are
     * no keys.
     */
    public void changeKeyHeight(double height_modifier) {
        int newHeight = 0;

        for (Keyboard.Key key : getKeys()) {
            newHeight = key.height = (int) (key.height * height_modifier);
            key.y = (int) (key.y * height_modifier);
        }

        setKeyHeight(newHeight);
        getNearestKeys(0, 0); // rebuilds the nearest-key grid for the new key sizes
    }

    @Override
    public int getHeight() {
        return getKeyHeight() * 5; // five rows of keys
    }

    @Override
    public void setKeyHeight(int height) {
        super.setKeyHeight(height);
    }
}
