/*
 * Checks under Robolectric that KeyboardUtil.changeKeyHeight scales every key's height and y by
 * the factor in place, truncating to int, and that the keyboard height then equals five rows of
 * the last key's new height.
 */
package tortetia.devtab.com.tortetia.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;
import android.inputmethodservice.Keyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tortetia.devtab.com.tortetia.utils.KeyboardUtil;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilTest {

    @Test
    public void changeKeyHeightScalesEveryKeyAndHeightIsFiveRows() {
        // A platform numeric layout from the system resources needs no app layout; an identifier
        // of 0 means the lookup failed, so the next assertion stops the test there.
        int layout = Resources.getSystem().getIdentifier("password_kbd_numeric", "xml", "android");
        assertNotEquals(0, layout);
        KeyboardUtil keyboard = new KeyboardUtil(RuntimeEnvironment.getApplication(), layout);
        List<Keyboard.Key> keys = keyboard.getKeys();
        // The values are copied first because scaling changes the same Key objects in place; e.g.
        // height 100 becomes (int) 150.0 = 150.
        int[] heights = new int[keys.size()];
        int[] ys = new int[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            heights[i] = keys.get(i).height;
            ys[i] = keys.get(i).y;
        }

        keyboard.changeKeyHeight(1.5);

        for (int i = 0; i < keys.size(); i++) {
            assertEquals((int) (heights[i] * 1.5), keys.get(i).height);
            assertEquals((int) (ys[i] * 1.5), keys.get(i).y);
        }
        // The expected height is the scaled height of the last key times 5.
        assertEquals(keys.get(keys.size() - 1).height * 5, keyboard.getHeight());
    }
}
