/*
 * Taps the Tasbih counter in MainActivity and checks that its count survives switching to Home and
 * back, and that the refresh button sets it to 0, a reset that also survives a switch.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TasbihTest extends AppTestBase {

    @Test
    public void tapsCountKeepTheirCountAcrossTabsAndRefreshResets() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.navigation_tasbeeh);
        assertEquals("Tasbih", MainActivity.toolbar.getTitle().toString());
        assertEquals("0", counter(main));
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.clickCounter).performClick();
        }
        assertEquals("3", counter(main));

        tab(main, R.id.home);
        tab(main, R.id.navigation_tasbeeh);
        assertEquals("3", counter(main));
        main.findViewById(R.id.clickCounter).performClick();
        assertEquals("4", counter(main));

        main.findViewById(R.id.btn_refresh).performClick();
        assertEquals("0", counter(main));
        main.findViewById(R.id.clickCounter).performClick();
        assertEquals("1", counter(main));
        main.findViewById(R.id.btn_refresh).performClick();
        tab(main, R.id.home);
        tab(main, R.id.navigation_tasbeeh);
        assertEquals("0", counter(main));
    }

    /**
     * Clicks a bottom navigation item and idles the main looper, so the fragment swap is done
     * before views are looked up.
     */
    private static void tab(MainActivity main, int id) {
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the count shown by the Tasbih screen now attached, as text.
     */
    private static String counter(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvCounter)).getText().toString();
    }
}
