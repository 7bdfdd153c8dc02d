/*
 * Crops an image file and saves the result as a JPEG for the calling activity. onCreate reads the
 * source path, output path, output size and aspect-ratio flag from the launching Intent and loads
 * the source into the crop view. Tapping the title-bar Done button takes the cropped bitmap and
 * hands it to ProcessBitmapTask, which scales and compresses it off the main thread while the
 * progress dialog shows and the title-bar buttons are disabled. The task's result sets RESULT_OK
 * with the output path, or RESULT_CANCELED on failure, and then finishes the activity.
 */
package com.valvitor.widget.cropper;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.utils.ImageUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends WJBaseActivity {
    
    private Logger logger = new Logger(getClass().getSimpleName());
    
    private WJProgressDialog progressDialog;
    
    private CropImageView cropImageView;
    
    /**
     * 原图的URL
     */
    private String fromPath;
    /**
     * 输出结果图的URL
     */
    private String outputPath;
    /**
     * 图像宽度
     */
    private int outputX = 600;
    /**
     * 图像高度
     */
    private int outputY = 600;
    
    private boolean fixedAspectRatio = true;
    
    /**
     * Compression thresholds in bytes, 51,200 and 153,600; getCompressFormatNum compares the
     * crop's byte count against them to pick a JPEG quality.
     */
    private final int MIN_COMPRESS_LENGTH = 50 * 1024;
    private final int MAX_COMPRESS_LENGTH = 150 * 1024;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);
        
        progressDialog = new WJProgressDialog(this);
        
        setTitleView(R.string.title_image_cut);
        
        // The listener reads cropImageView only when tapped, after onCreate has assigned it below.
        // A null crop does nothing: no task starts and the activity stays open.
        setTitleRightBtn(R.string.done, 0, new View.OnClickListener() {
            
            public void onClick(View v) {
                
                Bitmap bm = cropImageView.getCroppedImage();
                if (bm != null) {
                    
                    logger.i(" ----------------------------------------- ");
                    logger.i("Crop Image Bitmap Size : " + getBitmapSize(bm));
                    logger.i(" ----------------------------------------- ");
                    
                    new ProcessBitmapTask().execute(bm);
                }
            }
        });
        
        cropImageView = (CropImageView)findViewById(R.id.CropImageView);
        
        Intent intent = getIntent();
        
        fromPath  = intent.getStringExtra("fromPath");
        outputPath  = intent.getStringExtra("outputPath");
        
        // Missing extras keep the 600-pixel field defaults; a missing fromPath or outputPath stays
        // null.
        outputX = intent.getIntExtra("outputX", outputX);
        outputY = intent.getIntExtra("outputY", outputY);
        
        fixedAspectRatio = intent.getBooleanExtra("fixedAspectRatio", true);
        
        // The ratio passed is always 1:1, whatever outputX and outputY are; the fixedAspectRatio
        // extra, default true, only decides the flag set next.
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setFixedAspectRatio(fixedAspectRatio);
        cropImageView.setImageFile(fromPath);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the dialog
     * and title-bar state are touched only there.
     */
    private class ProcessBitmapTask extends AsyncTask<Bitmap, Integer, String> {
        
        @Override
        protected void onPreExecute() {
            // The title-bar buttons stay disabled until onPostExecute re-enables them.
            progressDialog.show();
            
            setTitleBarBtnEnabled(false);
        }
        
        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                // Any existing file at outputPath is deleted before writing; a null outputPath
                // makes the File constructor throw, which ends in the catch and yields null.
                File saveFile = new File(outputPath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                
                Bitmap bm = ImageUtils.ScaleBitmap(bitmaps[0], outputX, outputY);
                FileOutputStream fos = new FileOutputStream(saveFile);
                // Quality is chosen from the unscaled crop in bitmaps[0], not from bm. Example: a
                // 600×600 crop at 4 bytes per pixel is 1,440,000 bytes, above 153,600, so quality
                // 50.
                int compressNum = getCompressFormatNum(bitmaps[0]);
                logger.i(" ----------------------------------------- ");
                logger.i("Crop Image Compress Format : " + compressNum);
                logger.i(" ----------------------------------------- ");
                bm.compress(Bitmap.CompressFormat.JPEG, compressNum, fos);
                fos.flush();
                fos.close();
                // bm is recycled after the write; bitmaps[0] is not recycled here.
                bm.recycle();
                return outputPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            progressDialog.cancel();
            
            setTitleBarBtnEnabled(true);
            
            // The intent uses the same outputPath key the activity was launched with and is
            // attached only when result is non-null.
            Intent bintent = new Intent();
            bintent.putExtra("outputPath", outputPath);
            
            File file = new File(outputPath);
            if (file.exists()) {
                logger.i(" ----------------------------------------- ");
                logger.i("Crop Image File Size : " + file.length());
                logger.i(" ----------------------------------------- ");
            }
            if (result == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, bintent);
            }
            finish();
        }
    }
    
    /**
     * Maps a byte count to JPEG quality: above 153,600 gives 50, above 51,200 up to 153,600 gives
     * 80, 51,200 or less gives 100, and a null bitmap or a sizing exception gives 85. Example:
     * 100×100 at 4 bytes per pixel is 40,000 bytes, so 100.
     */
    private int getCompressFormatNum(Bitmap bitmap) {
        int result = 0;
        int defaultNum = 85;
        if(bitmap!=null){
            try {
                int bytes = getBitmapSize(bitmap);
                if(bytes>MAX_COMPRESS_LENGTH){
                    result = 50;
                }else if(bytes<=MAX_COMPRESS_LENGTH&&bytes>MIN_COMPRESS_LENGTH){
                    result = 80;
                }else{
                    result = 100;
                }
            } catch (Exception ex) {
                result = defaultNum;
            }
        }else{
            result =  defaultNum;
        }
        return result;
    }
    
    /**
     * Pixel data size: getByteCount on API 12 and above, otherwise row bytes times height.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private int getBitmapSize(Bitmap bitmap){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    
}
