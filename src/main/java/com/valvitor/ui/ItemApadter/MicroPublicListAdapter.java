/*
 * Feeds the square grid of attachments on the micro-dynamic publish screen. Each
 * MicroPublishPhotoInfo is a local photo (type 0), a voice clip (type 1) or the add-photo tile
 * (type 2). Photos are decoded, center-cropped and scaled to the cell size, and the results go
 * into a soft-reference cache that callers can read through getPhotoCache. Taps open the picture
 * viewer, toggle playback through the shared VoicePlayer, or open the camera menu, and a long
 * press on a photo leads to a delete confirmation. The host must be a MicroDynamicPublishActivity,
 * which supplies the path array and re-adds the add tile after deletions.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.microdynamic.MicroPublishPhotoInfo;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicPublishActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MicroPublicListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Side length of each square cell, in pixels.
	 */
	private int length;
	private LayoutInflater inflater;
	private ArrayList<Object> arrayList;
	/**
	 * Scaled thumbnails keyed by file path; the soft references let the collector reclaim them
	 * under memory pressure.
	 */
	private HashMap<String , SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();
	private ViewHolder vh =null;
	public MicroPublicListAdapter(Context context,ArrayList<Object> arrayList)
	{
		this.context = context;
		this.arrayList = arrayList;
		// Four cells share the screen width minus 36dp of spacing; if 36dp is 108px on a 1080px
		// screen, each cell is (1080-108)/4 = 243px.
		length = (UIHelper.getScreenPixWidth(context) - UIHelper.dipToPx(context, 36.0F)) / 4;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if(convertView == null)
		{
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_micro_publish_list_item_view, null);
			// Fixed AbsListView params make every cell a length-by-length square.
			convertView.setLayoutParams(new AbsListView.LayoutParams(length, length));
			vh.niv = (NetImageView) convertView.findViewById(R.id.image);
			vh.niv2 = (NetImageView) convertView.findViewById(R.id.image2);
			vh.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
			vh.ivPlay = (ImageView)convertView.findViewById(R.id.voice_image);
			vh.tvPlay = (TextView) convertView.findViewById(R.id.play_time);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		final MicroPublishPhotoInfo info = (MicroPublishPhotoInfo) getItem(position);
		// Every optional view is reset before the type switch because the row may be recycled from
		// an item of a different type.
		vh.niv.setVisibility(NetImageView.VISIBLE);
		vh.ivPlay.setVisibility(NetImageView.GONE);
		vh.tvPlay.setVisibility(NetImageView.GONE);
		vh.niv2.setVisibility(NetImageView.GONE);
		vh.tvTip.setVisibility(NetImageView.GONE);
		switch (info.getType()) 
		{
		case 0:
			// photo
			vh.niv.setScaleType(ImageView.ScaleType.FIT_XY);
			getFormatBitmap(info.getPath(),vh.niv);
			break;
		case 1:
			// voice
			vh.ivPlay.setVisibility(NetImageView.VISIBLE);
			vh.tvPlay.setVisibility(NetImageView.VISIBLE);
			vh.ivPlay.setImageResource(info.isFlag()?R.drawable.icon_micro_publish_pause:R.drawable.icon_micro_publish_play);
			vh.niv.setImageResource(R.color.none);
			// Shows the clip length followed by a quote mark, so 12 becomes 12“.
			vh.tvPlay.setText(String.format("%d“", info.getPlayTime()));
			break;
		case 2:
			// "add photo" placeholder
			vh.niv.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.niv.setImageResource(R.drawable.icon_micro_publish_add_photo_bg);
			vh.niv2.setVisibility(NetImageView.VISIBLE);
			vh.tvTip.setVisibility(NetImageView.VISIBLE);
			break;
		}
		// Only photos get the delete long press; other types clear the listener so that a cell
		// recycled from a photo drops it.
		if(info.getType() == 0)
		{
			vh.niv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					promptLongMenu(position);
					// Returns true, so the long press is consumed and no click follows.
					return true;
				}
			});
		}
		else
		{
			vh.niv.setOnLongClickListener(null);
		}
		vh.niv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (info.getType()) {
				case 0:
					{
						Intent intent = new Intent(context, PictureViewerActivity.class);
						String[] arrays = getArrays();
						intent.putExtra("urlArray", arrays);
						// Opens the viewer at this photo's position in the path array;
						// getArrayIndex falls back to 0 when the path is absent.
						intent.putExtra("index", getArrayIndex(arrays,info.getPath()));
						context.startActivity(intent);
					}
					break;
				case 1:
					{
						// A playing clip is stopped. An idle clip plays only if its file exists,
						// so a missing file leaves the flag false. The list is then redrawn so the
						// icon switches between play and pause.
						if(info.isFlag())
						{
							VoicePlayer.shareInstance().stop();
							info.setFlag(false);
						}
						else if(FileUtils.isExist(info.getVoicePath()))
						{
							VoicePlayer.shareInstance().playLocal(info.getVoicePath());
							info.setFlag(true);
						}
						arrayList.set(position, info);
						notifyDataSetChanged();
					}
					break;
				case 2:
					{
						// Adding is allowed while the list has at most 9 entries, or exactly 10
						// when the entry at index 8 is a voice clip. For example, 8 photos, a clip
						// at index 8 and the add tile make 10 and still allow adding, while 9
						// photos plus the tile do not.
						if(arrayList.size() <= 9 || (arrayList.size() == 10 && ((MicroPublishPhotoInfo)arrayList.get(8)).getType() == 1)){
							String[]strs = getArrays();
							CameraUtils.showPhotoMenu((Activity) context, R.id.AppWidget,strs);
						}
						else
						{
							UIHelper.ToastMessage(context, R.string.msg_max_photos);
						}
					}
					break;
				}
			
			}
		});
		return convertView;
	}

	private int getArrayIndex(String[] arrays, String path) {
		for(int i = 0 ; i < arrays.length; i++)
		{
			if(path.equals(arrays[i]))
			{
				return i;
			}
		}
		return 0;
	}

	private String[] getArrays() {
		MicroDynamicPublishActivity  microPublish = (MicroDynamicPublishActivity) context;
		return 	microPublish.getArrays(arrayList);
	}

	/**
	 * Shows a menu whose only entry, delete at index 0, leads to the delete confirmation for the
	 * position captured when the row was bound.
	 */
	private void promptLongMenu(final int position) {
		PopupListDialogWidget popup = new PopupListDialogWidget((Activity) context);
		popup.setTitle(R.string.prompt);
		List<String> menuList = new ArrayList<String>();
		menuList.add(context.getResources().getString(R.string.delete));
		popup.setAdapter(menuList.toArray(new String[menuList.size()]));
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

			@Override
			public void onEventClick(PopupObject obj) {
				if (obj.getWhat() == 0)
				{
					promptDeletePhoto(position);
				}
			}
		});
		popup.showPopupWindow();
	}
	
	private void promptDeletePhoto(final int position)
	{
		PopupDialogWidget popup = new PopupDialogWidget((Activity) context);
		popup.setTitle(R.string.prompt);
		popup.setMessage(R.string.msg_delete_photo);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) 
			{
				// Removes the entry at the captured position. If the array from getArrays then has
				// fewer than 9 entries, the activity is asked to add an add-photo tile back.
				arrayList.remove(position);
				if(getArrays().length < 9)
				{
					((MicroDynamicPublishActivity)context).sortList(new MicroPublishPhotoInfo("", 2));
				}
				notifyDataSetChanged();
			}
		});
		popup.showPopupWindow();
	}
	
	/**
	 * Shows a cached thumbnail if one exists, then still decodes the file through runOnUiThread,
	 * which runs at once when called on the UI thread. A file that fails to decode leaves the view
	 * unchanged.
	 */
	private void getFormatBitmap(final String path,final NetImageView iv)
	{
		if(mCache.containsKey(path))
		{
			iv.setImageBitmap(mCache.get(path).get());
		}
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmPath = BitmapFactory.decodeFile(path);
				if(bmPath != null)
				{
					// crop the centered square, then scale it to the cell size
					int min;
					int x ;
					int y ;
					// The shorter side becomes the square size and the longer side is centered; a
					// 4000x3000 image gives min 3000, x 500 and y 0.
					if(bmPath.getWidth() > bmPath.getHeight())
					{
						min = bmPath.getHeight();
						x = (bmPath.getWidth() - bmPath.getHeight())/2;
						y = 0;
					}
					else
					{
						min = bmPath.getWidth();
						x = 0;
						y = (bmPath.getHeight() - bmPath.getWidth())/2;
					}
					Bitmap bm = Bitmap.createBitmap(bmPath, x, y, min, min);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, length, length, true);
					// The full bitmap and the crop are recycled after the scaled copy is
					// made, unless either is that same bitmap.
					if(bmPath != scaledBitmap) bmPath.recycle();
					if(bm != scaledBitmap) bm.recycle();
					mCache.put(path, new SoftReference<Bitmap>(scaledBitmap));
					iv.setImageBitmap(scaledBitmap);
				}
			}
		});
	}
	
	/**
	 * Returns the cache map itself rather than a copy, so changes made by callers affect this
	 * adapter's cache.
	 */
	public HashMap<String , SoftReference<Bitmap>> getPhotoCache()
	{
		return mCache;
	}
	
	private class ViewHolder
	{
		private NetImageView niv;
		private NetImageView niv2;
		private TextView tvTip;
		private ImageView ivPlay;
		private TextView  tvPlay;
	}
	
}
