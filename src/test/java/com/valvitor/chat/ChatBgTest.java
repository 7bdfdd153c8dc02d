/*
 * Sets the Ann–Bob chat background in two passes. The first uses a camera photo, cancelled once
 * and then taken and cropped; the second picks an image from the system list the server returns.
 * Both passes write the same file, chat_bg_<ann>_<bob>.jpg under the temp path, so the second pass
 * checks byte for byte that the download replaced the cropped photo. Under Robolectric the camera
 * and crop screens exist only as recorded intents. The test therefore writes the camera's output
 * itself, launches the crop activity by class name and passes each result back by hand.
 */
package com.valvitor.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.valvitor.R;
import com.valvitor.api.data.WJChatBg;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Chat.ChatBgChangeActivity;
import com.valvitor.ui.Chat.ChatSysBgListActivity;
import com.valvitor.utils.UIHelper;

import standin.State;

/** A chat's background from one's own photo (camera, cropped) and from the system list. */
public class ChatBgTest extends ChatTestBase {
    @Test
    public void ownPhotoAndSystemBackground() throws Exception {
        State.User ann = user("Ann", 39900000, 116400000), bob = user("Bob", 39901000, 116401000);
        Activity main = startAs(ann);
        // The file name holds both user IDs, so the background belongs to this one chat.
        File bg = new File(FileUtils.getTempPath() + "chat_bg_" + ann.userID + "_" + bob.userID + ".jpg");
        UIHelper.startChatBgChangePage(main, ann.userID, bob.userID);
        ChatBgChangeActivity change = (ChatBgChangeActivity) follow(main, 5000);
        screenshot(change, "chat_bg_change");
        // the camera cancelled: nothing changes
        change.findViewById(R.id.rl_user_bg_camera_entry).performClick();
        ShadowActivity.IntentForResult cam = shadowOf(change).getNextStartedActivityForResult();
        shadowOf(change).receiveResult(cam.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera result writes no background.
        assertFalse(bg.exists());
        // a photo, cropped, becomes this chat's background
        change.findViewById(R.id.rl_user_bg_camera_entry).performClick();
        cam = shadowOf(change).getNextStartedActivityForResult();
        // The camera intent names its output file in EXTRA_OUTPUT, and a PNG is written there
        // before the OK result is delivered.
        write(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png());
        shadowOf(change).receiveResult(cam.intent, Activity.RESULT_OK, null);
        settle(200);
        // After the photo, the change screen starts a crop activity for a result. Its class is
        // read from the intent's component and launched directly.
        ShadowActivity.IntentForResult crop = shadowOf(change).getNextStartedActivityForResult();
        Activity cropper = launch(Class.forName(crop.intent.getComponent().getClassName()).asSubclass(Activity.class), crop.intent);
        settle(300);
        cropper.findViewById(R.id.navigation_btn).performClick();
        until("cropped", 8000, cropper::isFinishing);
        // The cropper's own result code and intent go back to the change screen, which must then
        // finish with code 1001 and leave a non-empty file.
        shadowOf(change).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(change.isFinishing());
        assertEquals(1001, shadowOf(change).getResultCode());
        assertTrue(bg.length() > 0);

        // the system list: three backgrounds from the server; the second one is downloaded over the photo
        UIHelper.startChatBgChangePage(main, ann.userID, bob.userID);
        change = (ChatBgChangeActivity) follow(main, 5000);
        change.findViewById(R.id.rl_sys_bg_entry).performClick();
        ChatSysBgListActivity list = (ChatSysBgListActivity) follow(change, 5000);
        GridView grid = (GridView) list.findViewById(R.id.gv_list);
        // The grid fills once the list arrives from the server, and three items are expected.
        until("three backgrounds", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        screenshot(list, "chat_bg_system");
        // getView builds a fresh cell for position 1, and clicking it downloads that image and
        // finishes the list with RESULT_OK.
        grid.getAdapter().getView(1, null, grid).performClick();
        until("downloaded", 8000, list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // LocalStore then holds 1003 for Ann, and the file's bytes equal what item 1's image URL
        // serves, replacing the cropped photo.
        assertEquals(1003, LocalStore.shareInstance().getChatSysBgInfo(ann.userID));
        assertArrayEquals(fetch(((WJChatBg) grid.getAdapter().getItem(1)).getImage()),
                java.nio.file.Files.readAllBytes(bg.toPath()));
    }
}
