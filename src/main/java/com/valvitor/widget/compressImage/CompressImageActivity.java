/*
 * Shows a picked image and returns a path to it in the result Intent, compressing a copy when the
 * file is larger than 100 KB. On open, a large file is compressed on a background task, passing
 * mode 90 with maxLength for both size arguments, and the copy is previewed; a small file is shown
 * as it is. When the user taps done and the toggle is checked, the current output path is
 * returned. Otherwise a large file is compressed again with mode 75 and minLength before
 * returning, and a small file returns its source path. Both tasks show the shared dialog while
 * running and dismiss it when they finish.
 */
package com.valvitor.widget.compressImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.ImageUtils;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.album.manager.MD5Utils;

import java.io.File;

/**
 * 功能: 图片编辑
 */
public class CompressImageActivity extends WJBaseActivity {
	
	private Logger logger = new Logger(getClass().getSimpleName());
	/**
	 * maxLength sizes the preview copy. minLength defaults to 600 and may be replaced by the
	 * "outputX" extra; it sizes the copy made on confirm.
	 */
	private int maxLength = 800;
	private int minLength = 600;
	/**
	 * Compared with the file size in whole kilobytes, so a 100 KB file (102400 bytes, giving 100)
	 * is not compressed, while a 101 KB file is.
	 */
	private final int MAX_COMPRESS_LENGTH = 100;//超过100K时压缩
	private boolean imageMode = false;
	private String fromPath;
	private String outputPath;
	private ImageView imageView;
	private MixedTextDrawView mixedCheck;
	
	private static final int MIN_COMPRESS_MODE= 90;
	private static final int MAX_COMPRESS_MODE= 75;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compress_image);
		setTitleView(R.string.photo);
		imageView = (ImageView) findViewById(R.id.CropImageView);
		final Intent cropIntent = getIntent();
		fromPath =cropIntent.getStringExtra("fromPath");
		outputPath = cropIntent.getStringExtra("outputPath");
		minLength = cropIntent.getIntExtra("outputX", minLength);
		mixedCheck =(MixedTextDrawView)this.findViewById(R.id.compress_mode);
		mixedCheck.setText(R.string.image_mode_HD);
		mixedCheck.notifyMixed(false);
		mixedCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mixedCheck.notifyMixed();
			}
		});
		
		int length = getFileLength(fromPath);
		if(length>MAX_COMPRESS_LENGTH){
			imageMode = true;
			new ProcessHDImageTask().execute(MIN_COMPRESS_MODE);
		}else{
			imageMode = false;
			// A small file skips compression, so the output is the source path itself and the
			// toggle label shows its size in KB.
			outputPath = fromPath;
			mixedCheck.setText(getResourcesData(R.string.image_mode_HD)+length+"k");
			imageView.setImageBitmap(BitmapFactory.decodeFile(fromPath));
		}
		
		setTitleRightBtn(R.string.done, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A checked toggle returns outputPath: the preview copy for a large file, or the
				// source path for a small one.
				if(mixedCheck.isChecked()){
					//高清图
					setResultCompressUrl(outputPath);
				}else{
					if(imageMode){
						//压缩图
						new ProcessBitmapTask().execute(MAX_COMPRESS_MODE);
					}else{
						//原图
						setResultCompressUrl(fromPath);
					}
				}
				
			}
		});
	}
	
	private void setResultCompressUrl(String url){
		final Intent bintent = new Intent();
		bintent.putExtra("outputPath", url);
		setResult(RESULT_OK, bintent);
		finish();
	}
	
	private int getFileLength(String url){
		File file = new File(url);
		// Integer division truncates, so a 1,500-byte file reports 1; a missing file reports 0 and
		// is therefore handled as a small file.
		return file.exists()?(int)(file.length()/1024):0;
	}

	private class ProcessBitmapTask extends AsyncTask<Integer, Object, String> {

		@Override
		protected void onPreExecute() {
			dialog.setMsgText(R.string.msg_handling);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {

			String outPath = null;
			try {
				// The cache name is the MD5 string of the source path, so it is the same file the
				// preview task wrote; deleteOnExit also marks it for removal when the VM exits.
				outPath = FileUtils.getCompressPicturePath()
						+ MD5Utils.getMD5String(fromPath);
				File file = new File(outPath);
				file.deleteOnExit();
				Bitmap bitmap = BitmapFactory.decodeFile(fromPath);
				ImageUtils.compresssImage(file, bitmap, minLength,
						minLength,params[0]);

			} catch (Exception e) {
				// ERROR: Compress Image
				logger.w(e);
			}
			// outPath is set before decoding starts, so a failed compression still returns the
			// cache path; only a failure while building that path falls back to the source.
			if (StringUtils.isEmpty(outPath)) {
				outPath = fromPath;
			}

			return outPath;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			setResultCompressUrl(result);
		}

	}

	/**
	 * 将原图压缩后缓存到本地，返回压缩图路径
	 * 
	 */
	private class ProcessHDImageTask extends AsyncTask<Integer, Object, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String outPath = null;
			try {
				outPath = FileUtils.getCompressPicturePath();
				File filePath = new File(outPath);
				// Creates the cache folder when that path is not an existing file, then removes
				// any earlier copy with the same name before writing.
				if (!filePath.isFile()) {
					filePath.mkdirs();
				}
				outPath = outPath + MD5Utils.getMD5String(fromPath);
				File file = new File(outPath);
				if (file.exists()) {
					file.delete();
				}
				Bitmap bitmap = BitmapFactory.decodeFile(fromPath);
				ImageUtils.compresssImage(file, bitmap, maxLength, maxLength,params[0]);
			} catch (Exception e) {
				// ERROR: Compress Image
				logger.w(e);
			}
			return outPath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// result is null only when getting the cache folder path failed; in that case the
			// source is used and previewed unchanged.
			if (result == null) {
				outputPath = fromPath;
				imageView.setImageBitmap(BitmapFactory.decodeFile(fromPath));
			} else {
				outputPath = result;
				mixedCheck.setText(getResourcesData(R.string.image_mode_HD)+getFileLength(result)+"k");
				imageView.setImageBitmap(BitmapFactory.decodeFile(result));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMsgText(R.string.msg_handling);
			dialog.show();
		}

	}

}
