/*
 * Opens Help from the My space tab, checks its version label, then taps its three buttons in turn.
 * Each must open WebBrowserActivity on a URL ending in the page name and a numeric version query.
 * It then sets SettingsRoutes.activityPushUrl to a loopback page so the publish menu offers a web
 * slot, taps that slot, and checks ValviTorBaWebBrowser loads exactly that URL. The finally block
 * resets the field so other tests don't see the offer.
 */
package com.valvitor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.ui.Settings.HelpActivity;
import com.valvitor.ui.Settings.WebBrowserActivity;
import com.valvitor.widget.webbrowser.ValviTorBaWebBrowser;

import org.junit.Test;

import standin.ApiStandIn;
import standin.SettingsRoutes;

/** Help from the My space tab, its web pages, and the publish menu's web page. */
public class HelpTest extends AppTest {
    static String loaded(Activity a, int webViewId) {
        // The WebView shadow records the last URL passed to loadUrl, which is what this returns.
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void helpAndWebPagesOpenTheirAddresses() throws Exception {
        SettingsRoutes.activityPushUrl = ApiStandIn.LOOPBACK + "/files/publish";
        try {
            Activity main = startAs(user("Ann", 39900000, 116400000));
            main.findViewById(R.id.main_mixed_myspace).performClick();
            settle(500);
            main.findViewById(R.id.space_help_btn).performClick();
            Activity help = follow(main, 2000);
            assertEquals(HelpActivity.class, help.getClass());
            assertTrue(((TextView) help.findViewById(R.id.tvVersion)).getText().toString().startsWith("Version 1.0"));
            screenshot(help, "help");
            String[] pages = {"help.html", "version.html", "protocal.html"};
            // pages and buttons are parallel arrays: button i must open page i.
            int[] buttons = {R.id.btnViewHelp, R.id.btnViewUpgrade, R.id.navigation_btn};
            for (int i = 0; i < 3; i++) {
                help.findViewById(buttons[i]).performClick();
                Activity web = follow(help, 2000);
                assertEquals(WebBrowserActivity.class, web.getClass());
                // The regex needs "/m/", the page name, then "?version=" and one or more digits at
                // the end.
                assertTrue(loaded(web, R.id.wvMain).matches(".*/m/" + pages[i] + "\\?version=\\d+"));
            }
            // the server offers its publish page (push type 1): the menu's last slot opens it
            main.findViewById(R.id.main_act_menu).performClick();
            settle(300);
            GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.act_menu_gv);
            // The grid is measured at width 480 and laid out so getChildAt returns real slot
            // views, because a GridView that was never laid out has no children.
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            grid.layout(0, 0, 480, grid.getMeasuredHeight());
            // Position 5 is the sixth and last slot, where the publish page appears when one is
            // offered.
            grid.performItemClick(grid.getChildAt(5), 5, 5);
            Activity page = follow(main, 2000);
            assertEquals(ValviTorBaWebBrowser.class, page.getClass());
            assertEquals(ApiStandIn.LOOPBACK + "/files/publish", loaded(page, R.id.weijuba_web_browser));
        } finally {
            SettingsRoutes.activityPushUrl = "";
        }
    }
}
