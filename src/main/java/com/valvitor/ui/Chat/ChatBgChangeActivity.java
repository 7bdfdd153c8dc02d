/*
 * Lets the user set a chat background from a built-in list, the photo album or the camera. Album
 * and camera results pass through CameraUtils' pick-and-crop flow in onActivityResult. The
 * finished image is then moved to a file named from userID and, when it is set, otherUserID. With
 * a positive userID the screen returns result 1001 and closes; otherwise it stays open and shows a
 * success toast.
 */
package com.valvitor.ui.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.valvitor.R;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;

import java.io.File;

public class ChatBgChangeActivity extends WJBaseActivity {
    private ViewGroup sysBgEntry;
    private ViewGroup userBgAlbum;
    private ViewGroup userBgCamera;
    /**
     * Owner of the background; together with otherUserID it forms the file name in getBgFile.
     */
    private long userID;
    private long otherUserID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bg_change);

        setTitleView(R.string.title_change_bgs);


        sysBgEntry = (ViewGroup)findViewById(R.id.rl_sys_bg_entry);
        userBgAlbum = (ViewGroup)findViewById(R.id.rl_user_bg_album_entry);
        userBgCamera = (ViewGroup)findViewById(R.id.rl_user_bg_camera_entry);


        Intent intent = getIntent();
        // Missing extras default to 0. With userID 0, a successful change shows a toast and the
        // screen stays open instead of returning 1001 (background changed).
        userID = intent.getLongExtra("userID", 0);
        otherUserID = intent.getLongExtra("otherUserID", 0);

        bindEvent();
    }

    private void bindEvent(){
        sysBgEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both IDs are passed on, so the list page works with the same pair.
                UIHelper.startChatSysBgListPage(ChatBgChangeActivity.this, userID, otherUserID);
            }
        });

        userBgAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraUtils.fromAlbums(ChatBgChangeActivity.this);
            }
        });

        userBgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraUtils.fromCamera(ChatBgChangeActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 256, 257, 258: picture picking / cropping results
        if (requestCode == CameraUtils.REQUEST_ALBUM || requestCode == CameraUtils.REQUEST_CAMERA || requestCode == CameraUtils.REQUEST_CROP)
        {
            // A null or empty path changes nothing, and the screen stays open for another pick.
            String path = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, this, null, false);
            if (path != null && path.length() > 0) {
                File f = new File(path);
                // The cropped file is moved, not copied, to the name getBgFile builds.
                f.renameTo(getBgFile(userID));

                if (userID > 0) {
                    setResult(1001);
                    finish();
                } else {
                    UIHelper.ToastGoodMessage(this, getResources().getString(R.string.msg_change_success));
                }
            }
        } else if (userID > 0){
            setResult(1001);
            finish();
        }
    }

    private File getBgFile(long userid){
        String path;
        // The parameter supplies the first ID, while the field otherUserID decides the form. For
        // example, userid 7 gives chat_bg_7.jpg, and with otherUserID 42 it gives
        // chat_bg_7_42.jpg, both under FileUtils.getTempPath().
        if (otherUserID <= 0) {
            path = FileUtils.getTempPath() + String.format("chat_bg_%d.jpg", userid);
        } else {
            path = FileUtils.getTempPath() + String.format("chat_bg_%d_%d.jpg", userid, otherUserID);
        }
        return new File(path);
    }
}
