/*
 * Keeps the album screen's shared state in static fields: the hosting Activity, the side length of
 * one grid cell, a scroll flag, the paths the user has checked and the paths of compressed copies.
 * initAlbumPhotoUtils must run before getDisplayWidthLength, because the width is read through the
 * stored Activity. It clears everything and sizes a cell as one third of the screen width. Both
 * path lists keep insertion order and skip duplicates when filled through the add methods.
 * resetAlbumPhotoUtils drops the Activity reference and empties both lists, and AlbumCompressUtils
 * calls it when clearing the cache.
 */
package com.valvitor.widget.album.manager;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责相册数据的工具类，所有数据都在这里存放，因为展示图片需要
 */
public class AlbumPhotoUtils {

	private static Activity context;

	private static int gridItemLength;

	private static boolean scrollModelType = false;

	/**
	 * 做为保存用户在相册选择的相片地址集合
	 */
	private static List<String> checkFilePathList = new ArrayList<String>();

	private static List<String> compressList = new ArrayList<String>();

	/**
	 * 每次相册触发的时候，都初始化一次相册数据
	 * 
	 * @param activity
	 */
	public static void initAlbumPhotoUtils(Activity activity) {
		resetAlbumPhotoUtils();
		AlbumCompressUtils.setCameraPhotoNumber(0);
		// The reset just above sets the length to zero, so this branch runs on every call; on a
		// screen 1080 pixels wide, each cell becomes 1080 / 3 = 360 pixels.
		if (getGridItemLength() == 0) {
			setContext(activity);
			setGridItemLength(getDisplayWidthLength() / 3);
		}
	}

	/**
	 * 获取当前的Activity
	 * 
	 * @return
	 */
	public static Activity getContext() {
		return context;
	}

	/**
	 * 设置当前的Activity
	 * 
	 * @param context
	 */
	public static void setContext(Activity context) {
		AlbumPhotoUtils.context = context;
	}

	/**
	 * 获取单个图片视图长度
	 * 
	 * @return
	 */
	public static int getGridItemLength() {
		return gridItemLength;
	}

	/**
	 * 设置单个图片视图长度
	 * 
	 * @param gridItemLength
	 */
	public static void setGridItemLength(int gridItemLength) {
		AlbumPhotoUtils.gridItemLength = gridItemLength;
	}

	/**
	 * 获取设备屏幕宽度
	 * 
	 * @return
	 */
	public static int getDisplayWidthLength() {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static boolean isScrollModelType() {
		return scrollModelType;
	}

	public static void setScrollModelType(boolean scrollModelType) {
		AlbumPhotoUtils.scrollModelType = scrollModelType;
	}

	public static boolean isAtCheckFilePathList(String url) {
		return checkFilePathList.contains(url);
	}

	public static int getCheckFilePathListSize() {
		return checkFilePathList.size();
	}

	public static String[] getCheckFilePathArray() {
		String[] checkStrings = new String[getCheckFilePathListSize()];
		for (int i = 0; i < getCheckFilePathListSize(); i++) {
			checkStrings[i] = checkFilePathList.get(i);
		}
		return checkStrings;
	}

	/**
	 * Replaces the whole selection; unlike addCheckFilePathData, this keeps any duplicates in the
	 * array.
	 */
	public static void setCheckFilePathList(String[] checkStrings) {
		checkFilePathList.clear();
		for (String checkString : checkStrings) {
			checkFilePathList.add(checkString);
		}
	}

	public static void addCheckFilePathData(String url) {
		if (!checkFilePathList.contains(url)) {
			checkFilePathList.add(url);
		}
	}

	public static void removeFilePathData(String url) {
		if (checkFilePathList.contains(url)) {
			checkFilePathList.remove(url);
		}
	}

	public static String[] getCompressPictureArray() {
		String[] strings = new String[compressList.size()];
		for (int i = 0; i < compressList.size(); i++) {
			strings[i] = compressList.get(i);
		}
		return strings;
	}

	public static void addCompressPicturePath(String url) {
		if (!compressList.contains(url)) {
			compressList.add(url);
		}
	}

	/**
	 * 当相册退出时，整个相册数据应该初始化
	 */
	public static void resetAlbumPhotoUtils() {
		setContext(null);
		setGridItemLength(0);
		setScrollModelType(false);
		checkFilePathList.clear();
		compressList.clear();
	}

}
