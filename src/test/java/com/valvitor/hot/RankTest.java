package com.valvitor.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.ui.Hot.TopList.CharmTopActivity;
import com.valvitor.ui.MainActivity.MainActivity;

import org.junit.Test;

import standin.State;

/** J22 discover tab and J23 rankings. */
public class RankTest extends AppTest {
    @Test
    public void discoverTabOpensRankingsOfWhatUsersDid() throws Exception {
        State.User me = user("Mia", 31230000, 121470000);
        for (int i = 0; i < 5; i++) {
            State.User u = user("Star" + i, 31230000 + i * 1000, 121470000);
            u.charm = 10 * i;
            u.level = 1 + i;
        }
        Activity main = startAs(me);
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(1000);
        screenshot(main, "hot_tab");
        main.findViewById(R.id.hot_charm_top).performClick();
        Activity top = follow(main, 5000);
        assertEquals(CharmTopActivity.class, top.getClass());
        settle(2000);
        screenshot(top, "charm_top");
    }
}
