/*
 * Singleton that supplies the face panel with the Unicode emoji list from EmojiCodeParser and the
 * downloaded face packs read from each pack's config file. getEmojiItems builds its list once.
 * getDyanFaceListData also builds its list once from FacePackUtil.getPacks(), keeping only packs
 * LocalStore marks as downloaded whose config yields at least one face. removeDyanFaceListData
 * drops that cache, so the next call reads the disk again. Both pack methods synchronize on the
 * instance.
 */
package com.valvitor.widget.emoInput;

import com.valvitor.R;
import com.valvitor.api.utils.FacePackUtil;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.Downloader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Face data of the panel: the Unicode emoji, and the downloaded face packs ("dynamic" faces) in
 * the stored pack order. A pack is read from the file CONFIG_NAME in its directory
 * (FACE_ROOT_PATH + package dir):
 * {"name", "icon", "emotions": [{"name", "text", "thumb", "url", "gif", "gif_path", "thumb_path"}]}
 * where the paths are relative to the package directory and thumb/url are the remote copies.
 * Packs are cached until removeDyanFaceListData.
 */
public class FacePanelData {

	public static final String CONFIG_NAME = "config.json";
	/**
	 * Text of the delete key that FacePanelView adds at the end of each emoji page.
	 */
	public static final String DELETE_TAG = "[删除]";

	private static FacePanelData instance;

	private List<FaceItem> emojiItems;
	/**
	 * Stays null until first read, and removeDyanFaceListData sets it back to null.
	 */
	private List<FacePack> dyanFaceList;

	/**
	 * One downloaded pack; faces keeps the order of the config's emotions array.
	 */
	public static class FacePack {
		public String packageId;
		public String name;
		public String icon;
		public List<FaceItem> faces = new ArrayList<FaceItem>();
	}

	public static synchronized FacePanelData getInstance() {
		if (instance == null) {
			instance = new FacePanelData();
		}
		return instance;
	}

	public List<FaceItem> getEmojiItems() {
		// Built on the first call and reused afterwards; the list itself is returned, not a copy.
		if (emojiItems == null) {
			emojiItems = new ArrayList<FaceItem>();
			for (String code : EmojiCodeParser.getCodes()) {
				emojiItems.add(newEmojiItem(code, EmojiCodeParser.codeToResId(code)));
			}
		}
		return emojiItems;
	}

	public static FaceItem newEmojiItem(String text, int resId) {
		FaceItem item = new FaceItem();
		item.faceType = FaceItem.FACE_TYPE.TYPE_EMOJI;
		item.text = text;
		item.resId = resId;
		return item;
	}

	public static FaceItem newDeleteItem() {
		// The delete key is an ordinary emoji-type item, told apart only by its DELETE_TAG text
		// and the face_delete image.
		return newEmojiItem(DELETE_TAG, R.raw.face_delete);
	}

	public synchronized List<FacePack> getDyanFaceListData() {
		if (dyanFaceList == null) {
			dyanFaceList = new ArrayList<FacePack>();
			String[] packs = FacePackUtil.getPacks();
			if (packs != null) {
				for (String packageId : packs) {
					// Only packs with download state 1 are read; any other value skips the pack.
					if (LocalStore.shareInstance().getPackageIsDown(packageId) != 1) {
						continue;
					}
					FacePack pack = readPack(packageId);
					// A missing or unreadable config gives null, and packs with no faces are
					// dropped too, so every listed pack has at least one page.
					if (pack != null && pack.faces.size() > 0) {
						dyanFaceList.add(pack);
					}
				}
			}
		}
		return dyanFaceList;
	}

	public synchronized void removeDyanFaceListData() {
		dyanFaceList = null;
	}

	private FacePack readPack(String packageId) {
		String dir = LocalStore.shareInstance().getPackageDir(packageId);
		// FACE_ROOT_PATH and the stored dir are joined by plain concatenation, so any separator
		// between them must come from one of the two strings.
		File config = new File(Downloader.FACE_ROOT_PATH + dir, CONFIG_NAME);
		if (!config.exists()) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(readFile(config));
			FacePack pack = new FacePack();
			pack.packageId = packageId;
			pack.name = obj.optString("name");
			pack.icon = obj.optString("icon");
			JSONArray emotions = obj.optJSONArray("emotions");
			for (int i = 0; emotions != null && i < emotions.length(); i++) {
				JSONObject e = emotions.getJSONObject(i);
				FaceItem item = new FaceItem();
				item.faceType = FaceItem.FACE_TYPE.TYPE_GIF;
				item.name = e.optString("name");
				item.face_name = item.name;
				// A face with no text gets its name in brackets, so the name smile gives [smile].
				item.text = e.optString("text", "[" + item.name + "]");
				item.thumburl = e.optString("thumb");
				item.face_url = e.optString("url");
				item.gif = e.optString("gif");
				// gif_path falls back to the gif value when it is absent.
				item.gif_path = e.optString("gif_path", item.gif);
				item.thumb_path = e.optString("thumb_path");
				item.package_id = packageId;
				item.package_name = pack.name;
				item.package_icon = pack.icon;
				pack.faces.add(item);
			}
			return pack;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String readFile(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks and decodes the whole byte buffer as UTF-8 at once, so
			// multi-byte characters split across chunks stay intact.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// The finally block closes the stream even when reading fails.
			in.close();
		}
	}
}
