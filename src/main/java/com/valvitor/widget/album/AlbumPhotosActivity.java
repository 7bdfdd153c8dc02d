/*
 * Hosts the album picker screen, a grid of photos that can be narrowed to one folder and whose
 * selection feeds a preview screen. Background threads are started from here, and they report back
 * by posting a Bundle through sendMsgHandler. The main-looper handler picks the action by the
 * Bundle key, closes the progress dialog and rebuilds the adapter. Three lists are kept (all
 * photos, folders, and the photos now shown), and the adapter and grid listener read the shown
 * list when they are built.
 */
package com.valvitor.widget.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.widget.album.async.AlbumFolderInitializeDetailsThread;
import com.valvitor.widget.album.async.AsyncAlbumManager;
import com.valvitor.widget.album.async.SDAlbumsPhotoProvider;
import com.valvitor.widget.album.manager.AlbumCompressUtils;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;
import com.valvitor.widget.album.manager.EncapsSdcardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册Activity类
 * */
public class AlbumPhotosActivity extends WJBaseActivity {
	private Logger logger = new Logger(getClass().getSimpleName());
	
	private GridView gvPhotos;
	private AlbumPhotosAdapter adapter; //适配器
	private Button btnPreview; //预览按钮
	
	private ProgressDialog mProgress; //加载对话框
	private List<EncapsSdcardInfo> listPhoto, //当前显示的图片集合
								listFolder, //文件夹集合
								list; //全部图片集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_photos_view);
		logger.i("onCreate --> ");
		setTitleView(R.string.title_activity_photo_folder);
		btnPreview = (Button) findViewById(R.id.AlbumPhotosPreviewImageBtn);
		gvPhotos = (GridView) findViewById(R.id.AlbumPhotosGrid);
		// Sets up the shared selection state with this activity; the preview screen later finishes
		// the activity returned by AlbumPhotoUtils.getContext().
		AlbumPhotoUtils.initAlbumPhotoUtils(this);
		setTitleRightBtn(R.string.finished, 0, new CheckMorePhotosOverListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.i("onDestroy --> ");
		AsyncAlbumManager.closeAsyncAblumMananger();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		logger.i("onKeyDown --> ");
		boolean bool = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back clears the shared selection before leaving, so a cancelled pick keeps no paths;
			// returning true consumes the key.
			AlbumPhotoUtils.resetAlbumPhotoUtils();
			finish();
			bool = true;
			break;

		default:
			bool = super.onKeyDown(keyCode, event);
			break;
		}
		return bool;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		logger.i("onPause --> ");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		logger.i("onRestart --> ");
	}
	@Override
	protected void onResume() {
		super.onResume();
		logger.i("onResume --> ");
		
		int cameraPhotoNumber = 0;
		// The pictureArrays extra lists photos the caller already holds, and its length becomes
		// the camera count that the grid listener subtracts from the maximum. With no extras at
		// all, the previous camera count is left unchanged.
		Bundle bundle = getIntent().getExtras();
		String[] args = null;
		if(bundle != null) {
			args = bundle.getStringArray("pictureArrays");
			if(args != null){
				cameraPhotoNumber = args.length;
				AlbumCompressUtils.setCameraPhotoNumber(cameraPhotoNumber);
			}else{
				AlbumCompressUtils.setCameraPhotoNumber(0);
			}
		}
		
		// Loading runs only while the all-photos list is empty, so coming back from the preview
		// screen keeps the current grid and selection.
		if(getAlbumPhotosTotalDataList() == null || getAlbumPhotosTotalDataList().size() <= 0) {
			initializeProgressDialog();
				
			// Loads on its own thread using the passed-in paths; the grid is built only when a
			// getSDAlbumPhotoPathHandler message reaches the handler.
			new SDAlbumsPhotoProvider(this,args,false).start();
			
			if(args != null){
				setPreviewCheckNum(AlbumPhotoUtils.getCheckFilePathListSize());
			}else{
				setPreviewCheckNum(0);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		logger.i("onStart --> ");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		logger.i("onStop --> ");
	}
	
	/**
	 * A new adapter and a new listener are built each time because both take the shown list when
	 * constructed, so call this after setTotalPhotosDetailsList.
	 */
	public void setFormatAdapter() {
		adapter = new AlbumPhotosAdapter(this);
		gvPhotos.setAdapter(adapter);
		gvPhotos.setOnItemClickListener(new AlbumPhotoGridListener(this));
		setPreviewCheckNum(AlbumPhotoUtils.getCheckFilePathListSize());
	}
	
	/**
	 * 点击摄影相册按钮
	 * */
	public void getPhotoPhotoAlbumEnter(View v) {
		// Folders that are already loaded are reused: the handler message is posted directly
		// instead of scanning again.
		if(listFolder != null && listFolder.size() > 0) {
			Bundle b = new Bundle();
			b.putBoolean("getDisplayCameraFolderHandler", true);
			sendMsgHandler(b);
		} else {
			initializeProgressDialog();
			new AlbumFolderInitializeDetailsThread(this).start();
		}
	}
	
	/**
	 * 点击预览按钮
	 * */
	public void getPhotosPreviewImageEnter(View v) {
		// The preview screen reads the checked paths from AlbumPhotoUtils; this check only stops
		// it from opening before any photos are shown.
		if(getTotalPhotosDetailsList() != null && getTotalPhotosDetailsList().size()> 0) {
			Intent intent = new Intent(this, AlbumPreviewImageActivity.class);
			this.startActivity(intent);
		}
	}
	
	/**
	 * Can be called from worker threads; the handler is bound to the main looper, so the Bundle is
	 * handled on the UI thread.
	 */
	public void sendMsgHandler(Bundle b) {
		Message msg = handler.obtainMessage();
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
			Bundle b = msg.getData();
			
			// Only the first key that matches is acted on.
			if(b.containsKey("getSDAlbumPhotoPathHandler")) { //SD相册
				logger.i("getSDAlbumPhotoPathHandler");
				closeProgressDialog(); //关闭对话框
				// When all photos are shown, the shown list is the same object as the all-photos
				// list.
				setTotalPhotosDetailsList(getAlbumPhotosTotalDataList());
				setFormatAdapter();//设置适配器
				
			} else if(b.containsKey("getDisplayCameraFolderHandler")){ //点击相机文件夹
				closeProgressDialog();
				new CameraFolderDetailsView(AlbumPhotosActivity.this).showAsDropDown();
				
			} else if(b.containsKey("displayFolderTotalPhotoHandler")) { //文件夹图片返回
				logger.i("displayFolderTotalPhotoHandler");
				closeProgressDialog();
				setFormatAdapter();
				
			} else if(b.containsKey("getCheckedImagesCompressHandler")) { //图片压缩完成
				logger.i("getCheckedImagesCompressHandler");
				closeProgressDialog();
				finish();
			}
			} catch(Exception e) {
				logger.w(e);
			}
		};
	};
	
	public Logger getLogger() {
		return this.logger;
	}
	
	public GridView getGridView() {
		return gvPhotos;
	}
	
	public void setPreviewCheckNum(int number) { //设置预览图片的数量
		btnPreview.setText(getResources().getString(R.string.title_activity_checked_photo)+" "+number);
	}
	
	public void setAlbumPhotosTotalDataList(List<EncapsSdcardInfo> list) { //设置全部图片的集合数据
		// The old list is cleared before it is replaced. It may be the same object as the shown
		// list (see the handler), and the same list passed in again ends up empty.
		if(this.list != null) {
			this.list.clear();
		}
		this.list = list;
	}
	
	public List<EncapsSdcardInfo> getAlbumPhotosTotalDataList(){ //获取全部图片的集合数据
		return this.list;
	}
	
	public void setTotalPhotosDetailsList(List<EncapsSdcardInfo> list) { //设置当前显示图片的集合
		this.listPhoto = list;
	}
	
	public List<EncapsSdcardInfo> getTotalPhotosDetailsList() { //获取当前显示图片的集合
		return this.listPhoto;
	}
	
	public void setFoldersDetailsList(List<EncapsSdcardInfo> list) { //设置文件夹集合
		if(listFolder != null) {
			listFolder.clear();
		}
		this.listFolder = list;
	}
	
	public List<EncapsSdcardInfo> getFoldersDetailsList() { //获取文件夹集合
		// There is no null check, so calling this before setFoldersDetailsList throws
		// NullPointerException.
		for(EncapsSdcardInfo info : this.listFolder) {
			logger.i("FolderName : " + info.getParentName());
		}
		return this.listFolder;
	}
	
	public void initializeProgressDialog() {
		// The dialog is built once and reused; each call shows it again.
		if (this.mProgress == null) {
			this.mProgress = new ProgressDialog(this);
			this.mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgress.setMessage(this.getResources().getString(
					R.string.msg_loading));
			this.mProgress.setIcon(R.drawable.app_icon);
			this.mProgress.setIndeterminate(false);
			this.mProgress.setCancelable(true);
		}
		this.mProgress.show();
	}
	
	private void closeProgressDialog() {
		if(mProgress != null) {
			mProgress.dismiss();
		}
	}
	
	public void setNotifyGridAdapter(){
		// Needs setFormatAdapter to have run first, otherwise adapter is null.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 点击文件夹
	 * */
	public synchronized void getFolderPhotosList(final String parentName, boolean b) {
		logger.i("ParentName : " + parentName + " ** "+b);
		if(b) {
			Bundle bu = new Bundle();
			bu.putBoolean("getSDAlbumPhotoPathHandler", 
					true);
			sendMsgHandler(bu);
		} else {
			
			initializeProgressDialog(); //加载对话框
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<EncapsSdcardInfo> folderPhotos = new ArrayList<EncapsSdcardInfo>();
					try {
						for(EncapsSdcardInfo info : getAlbumPhotosTotalDataList()) {
							if(parentName.equals(info.getParentName())) {
								logger.i("添加 Info");
								folderPhotos.add(info);
							}
						}
					} catch (Exception e) {
						logger.w(e);
					} finally {
						// Running in finally means the shown list is set and the message is sent
						// even if the scan fails, so the dialog still closes; a failure leaves a
						// partial or empty folder list.
						setTotalPhotosDetailsList(folderPhotos);
						Bundle b = new Bundle();
						b.putBoolean("displayFolderTotalPhotoHandler", 
								true);
						sendMsgHandler(b);
					}
				}
			}).start();
		}
	}
}
