/*
 * On a background thread, turns the activity's full photo list into one entry per parent folder
 * name, with an "all photos" entry first. It stores the result back on the activity and signals
 * the activity's handler with the getDisplayCameraFolderHandler flag. The first photo met for each
 * folder name becomes that folder's entry, so the order of the source list decides which photo
 * represents a folder.
 */
package com.valvitor.widget.album.async;

import android.os.Bundle;
import android.util.Log;

import com.valvitor.R;
import com.valvitor.widget.album.AlbumPhotosActivity;
import com.valvitor.widget.album.manager.EncapsSdcardInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder 详细目录初始化加载
 */
public class AlbumFolderInitializeDetailsThread extends Thread {

	private String TAG = getClass().getSimpleName();
	private List<EncapsSdcardInfo> list;
	private AlbumPhotosActivity context;
	
	public AlbumFolderInitializeDetailsThread(AlbumPhotosActivity context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
		Bundle b = new Bundle();
		try {
			list = new ArrayList<EncapsSdcardInfo>();
			for (EncapsSdcardInfo info : context.getAlbumPhotosTotalDataList()) {
				this.checkedFolderDetails(info);
			}
			context.setFoldersDetailsList(list);
			b.putBoolean("getDisplayCameraFolderHandler", true);
			context.sendMsgHandler(b);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}
	
	private void checkedFolderDetails(EncapsSdcardInfo info) {
		// 判断相册数据是否有多个文件夹
		if (list.size() != 0) {
			String parentName = info.getParentName();
			boolean addSign = true;
			// Linear duplicate check by parent name; an entry whose name is already present,
			// including a collision with the all_photos label, is not added.
			for (int i = 0; i < list.size(); i++) {
				EncapsSdcardInfo folderInfo = list.get(i);
				if (parentName.equals(folderInfo.getParentName())) {
					addSign = false;
					break;
				}
			}
			if (addSign) {
				// The source object itself is stored, so its flag is changed on the same instance
				// held in the activity's total list.
				info.setFlag(false);
				list.add(info);
			}
		} else {
			EncapsSdcardInfo m = new EncapsSdcardInfo();
			m.setFilePath(info.getFilePath());
			m.setParentName(context.getResources().getString(R.string.all_photos));
			m.setFileName(info.getFileName());
			m.setFileModel(info.getFileModel());
			m.setOptions(info.isOptions());
			m.setFlag(true);
			list.add(m);
			info.setFlag(false);
			list.add(info);
		}
	}
	
	
	private String getParentName(String filePath) {
		File file = new File(filePath);
		file = file.getParentFile();
		return file.getName();  // 文件夹目录
	}
}
