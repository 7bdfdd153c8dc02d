/*
 * Exercises the user's own space. mySpace starts the app as a seeded user and opens the my-space
 * tab. Each test clicks through screens, launches activities started for a result itself and hands
 * their results back with giveResult. It then checks what reached the shared State under its lock.
 * The first test adds a camera photo and a gallery photo, picks a profession and saves the
 * profile; the second applies a listed wallpaper, then a camera photo as wallpaper.
 */
package com.valvitor.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WallpaperInfo;
import com.valvitor.ui.Space.MineSpaceDetailsActivity;
import com.valvitor.ui.Space.MySpaceEditActivity;
import com.valvitor.ui.Space.ProfessionEditActivity;
import com.valvitor.ui.Space.WallPaperEditActivity;

import org.junit.Test;

import java.io.File;
import java.util.List;

import standin.State;

/** My space tab, my detail page, profile edit with photos and profession, wallpaper. */
public class MySpaceTest extends SpaceTestBase {
    /**
     * Every test starts here; the 1500 ms settle lets the tab's first requests answer before its
     * views are read.
     */
    private Activity mySpace(State.User me) throws Exception {
        Activity main = startAs(me);
        main.findViewById(R.id.main_mixed_myspace).performClick();
        settle(1500);
        return main;
    }

    @Test
    public void editProfileWithTwoNewPhotosAndAProfession() throws Exception {
        State.User me = user("Alice", 39900000, 116400000);
        Activity main = mySpace(me);
        // The nick is read through the my-space fragment's view, found by its container id.
        View page = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_myspace).getView();
        assertEquals("Alice", ((TextView) page.findViewById(R.id.nick)).getText().toString());
        main.findViewById(R.id.space_content_layout).performClick();
        Activity details = follow(main, 3000);
        assertEquals(MineSpaceDetailsActivity.class, details.getClass());
        settle(1000);
        titleButton(details);
        // The edit screen's intent is launched by the test itself, so its result can be given back
        // to details after saving.
        Intent editIntent = startedForResult(details, 3000);
        MySpaceEditActivity edit = (MySpaceEditActivity) launch(MySpaceEditActivity.class, editIntent);
        GridView wall = (GridView) edit.findViewById(R.id.avatar_container);
        assertEquals("only the add tile", 1, wall.getAdapter().getCount());

        // Each tap goes to the add tile, which is the last one: index 0 while empty, index 1 after
        // the camera photo.
        wall.getAdapter().getView(0, null, wall).findViewById(R.id.avatar_imageview).performClick();
        camera(edit, Color.RED);
        wall.getAdapter().getView(1, null, wall).findViewById(R.id.avatar_imageview).performClick();
        gallery(edit, new File(app.getCacheDir(), "gallery/beach.jpg"), Color.BLUE);
        assertEquals("two photos and the add tile", 3, wall.getAdapter().getCount());

        edit.findViewById(R.id.layout_user_profession).performClick();
        Intent profIntent = startedForResult(edit, 3000);
        Activity prof = launch(ProfessionEditActivity.class, profIntent);
        // Row 2 of the profession list is shown as Education and stored as profession 3, as the
        // checks below expect.
        row((ListView) prof.findViewById(R.id.listview), 2);
        prof.finish();
        giveResult(edit, profIntent, prof);
        assertEquals("Education", ((TextView) edit.findViewById(R.id.user_profession)).getText().toString());
        ((EditText) edit.findViewById(R.id.user_company)).setText("Acme Works");
        ((EditText) edit.findViewById(R.id.user_signature)).setText("Hello there");
        titleButton(edit);
        // finishes waits up to 10000 ms for the save to complete and the screen to close.
        assertTrue("saved", finishes(edit, 10000));
        giveResult(details, editIntent, edit);

        synchronized (State.class) {
            assertEquals(3, me.profession);
            assertEquals("Hello there", me.signature);
            // Profession and signature land on the user, company in the profile map, and the first
            // of the two stored photos becomes the avatar.
            assertEquals("Acme Works", standin.SpaceRoutes.PROFILE.get(me.userID).get("company"));
            List<Object[]> photos = standin.SpaceRoutes.PHOTOS.get(me.userID);
            assertEquals(2, photos.size());
            assertEquals(photos.get(0)[1], me.avatar);
        }
        settle(1500);
        // After the result, details reloads and shows the two photos with no add tile.
        GridView shown = (GridView) details.findViewById(R.id.avatar_container);
        assertEquals(2, shown.getAdapter().getCount());
        assertEquals("Acme Works", ((TextView) details.findViewById(R.id.space_company_content)).getText().toString());
        screenshot(details, "space_details_after_edit");
    }

    @Test
    public void wallpaperFromTheListThenFromMyOwnPhoto() throws Exception {
        State.User me = user("Bella", 39900000, 116400000);
        Activity main = mySpace(me);
        main.findViewById(R.id.iv_wallpaper).performClick();
        Intent wpIntent = startedForResult(main, 3000);
        Activity wp = launch(WallPaperEditActivity.class, wpIntent);
        settle(1500);
        ListView list = (ListView) wp.findViewById(R.id.lvRefresh);
        // row stays -1 unless an item with wallpaper id 2 is listed.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that aren't WallpaperInfo, such as header or footer entries, are skipped.
            Object o = list.getAdapter().getItem(i);
            if (o instanceof WallpaperInfo && ((WallpaperInfo) o).getWallpaperID() == 2) {
                row = i;
            }
        }
        assertTrue("three wallpapers listed", list.getAdapter().getCount() >= 3 && row >= 0);
        screenshot(wp, "space_wallpapers");
        // Picking the row applies that wallpaper and finishes the screen; the user's wallpaper
        // then ends in wallpaper 2's file name.
        row(list, row);
        assertTrue(finishes(wp, 5000));
        synchronized (State.class) {
            assertTrue(me.wallPaper.endsWith("wallpaper2.png"));
        }

        // again, with a photo of my own
        main.findViewById(R.id.iv_wallpaper).performClick();
        wpIntent = startedForResult(main, 3000);
        wp = launch(WallPaperEditActivity.class, wpIntent);
        settle(1000);
        // The title button takes an own photo; once uploaded, the wallpaper becomes a stored file
        // path that contains no listed wallpaper's name.
        titleButton(wp);
        camera(wp, Color.GREEN);
        assertTrue(finishes(wp, 8000));
        synchronized (State.class) {
            assertTrue(me.wallPaper, me.wallPaper.contains("/files/") && !me.wallPaper.contains("wallpaper"));
        }
    }
}
