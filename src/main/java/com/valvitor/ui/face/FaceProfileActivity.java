/*
 * Shows one animated face taken from the launching intent's extras, loading the GIF from a local
 * path or a URL through GifManager. If the intent names a package, a bottom entry shows the
 * package's icon and name, and its button opens that package's detail screen; with no package id,
 * the divider and the entry are hidden instead. Nothing is shown when the activity starts with no
 * intent.
 */
package com.valvitor.ui.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.gif.FaceGifView;
import com.valvitor.widget.gif.GifManager;

/**
 * 
 * 表情预览
 * 
 */
public class FaceProfileActivity extends WJBaseActivity {
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_face_profile);
        
        Intent intent = getIntent();
        if (intent != null) {
            
            // Final because the download button's listener reads them after onCreate has returned.
            final String packageID = intent.getStringExtra("packageID");
            final String packageName = intent.getStringExtra("packageName");
            String packageIcon = intent.getStringExtra("packageIcon");
            String giftPath = intent.getStringExtra("giftPath");
            String gifUrl = intent.getStringExtra("gifUrl");
            
            setTitleView(packageName);
            
            FaceGifView faceView = (FaceGifView)findViewById(R.id.fv_face_view);

            // Both the local path and the URL are handed over; GifManager decides which of them to
            // use.
            GifManager.shareInstance().loadGifFile(giftPath, gifUrl, faceView);
            
            // An empty or missing packageID means the face has no package to offer, so the package
            // entry is hidden.
            if (!StringUtils.isEmpty(packageID)) {
                NetImageView facePackageIcon = (NetImageView)findViewById(R.id.iv_face_package_icon);
                facePackageIcon.loadImage(packageIcon);
                
                TextView facePackageName = (TextView)findViewById(R.id.tv_face_package_name);
                facePackageName.setText(packageName);
                
                Button downloadBtn = (Button)findViewById(R.id.btn_download);
                downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the id and name taken from the intent on to the detail screen.
                        UIHelper.startFaceDetailActivity(FaceProfileActivity.this, packageID, packageName);
                    }
                });
            } else { 
                View dividerView = findViewById(R.id.rl_divider);
                dividerView.setVisibility(View.GONE);
                
                ViewGroup rlBottomView = (ViewGroup)findViewById(R.id.rl_face_package_entry);
                rlBottomView.setVisibility(View.GONE);
            }
        }
    }
}
