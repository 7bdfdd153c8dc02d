/*
 * Handles taps on the album grid: each tap flips the tapped photo's selected flag and adds or
 * removes its path in the shared AlbumPhotoUtils selection, unless the selection is already full.
 * The listener takes the activity's shown list once, when it is built, and after each flip asks
 * the activity to redraw the grid and update the preview count.
 */
package com.valvitor.widget.album;

import android.view.View;
import android.widget.AdapterView;

import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.album.manager.AlbumCompressUtils;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;
import com.valvitor.widget.album.manager.EncapsSdcardInfo;

import java.util.List;

/**
 * 相册监听器
 * */
public class AlbumPhotoGridListener implements AdapterView.OnItemClickListener {
	private AlbumPhotosActivity context;
	private List<EncapsSdcardInfo> list;
	private Logger logger;
	
	public AlbumPhotoGridListener(AlbumPhotosActivity context) {
		this.context = context;
		// Taken once, so this listener keeps the list that was shown when it was built;
		// setFormatAdapter builds a new listener each time the shown list changes.
		this.list = context.getTotalPhotosDetailsList();
		this.logger = context.getLogger();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			logger.i("Arg Item:" + arg2);
			
			EncapsSdcardInfo info = list.get(arg2);
			// The limit is the maximum minus the photos passed in by the caller. For example, with
			// a maximum of 9 and 3 passed in, a fourth unselected pick is refused once 6 are
			// checked, while tapping an already checked photo still deselects it.
			if(AlbumPhotoUtils.getCheckFilePathListSize() >= (AlbumCompressUtils.getMaxPhotoNumber()
					-AlbumCompressUtils.getCameraPhotoNumber()) 
					&& !AlbumPhotoUtils.isAtCheckFilePathList(info.getFilePath())
					) {
				UIHelper.ToastErrorMessage(context, "最大可选" + AlbumCompressUtils.getMaxPhotoNumber()+"张图片");
			} else {
				
				if(info.isOptions()) {//已选中状态
					info.setOptions(false);
					AlbumPhotoUtils.removeFilePathData(info.getFilePath());
				} else {
					info.setOptions(true);
					AlbumPhotoUtils.addCheckFilePathData(info.getFilePath());
				}
				list.set(arg2, info);
				// The grid is redrawn so getView shows the new flag, then the button shows the new
				// selection size.
				context.setNotifyGridAdapter();
				context.setPreviewCheckNum(AlbumPhotoUtils.getCheckFilePathListSize());
			}
		} catch (Exception e) {
			
		}
	}

}
