/*
 * Static entry points for code outside this package: the activity class to launch, the selection
 * limit and compression size, and reading or clearing the results. Each method only forwards to
 * static methods of AlbumCompressUtils or AlbumPhotoUtils.
 */
package com.valvitor.widget.album;

import com.valvitor.widget.album.manager.AlbumCompressUtils;
import com.valvitor.widget.album.manager.AlbumPhotoUtils;

/**
 * 相册接口类
 */
public class AlbumPhotosApi {
	/**
	 * 获取相册Activity对象
	 */
	public static Class<?> getAlbumPhotosClass(){
		return AlbumPhotosActivity.class;
	}
	
	/**
	 * 设置可以选中最大的图片数量
	 */
	public static void setMaxChoosePhotos(int number){
		AlbumCompressUtils.setMaxPhotoNumber(number);
	}
	
	/**
	 * 设置压缩图片的像素分辨率
	 */
	public static void setCompressImagePixels(int x,int y){
		AlbumCompressUtils.setCompressImageWidth(x);
		AlbumCompressUtils.setCompressImageHeight(y);
	}
	
	/**
	 * 获得选择的图片的绝对路径
	 */
	public static String[] getCheckedMoreImagesPaths(){
		return AlbumPhotoUtils.getCompressPictureArray();
	}
	
	/**
	 *  删除压缩图片的文件夹
	 */
	public static void deleteCheckedMoreImagesFolder(){
		AlbumCompressUtils.deleteFolderTotalFile(AlbumCompressUtils.IMAGESCOMPRESSMODELPATH);
	}
	
	/**
	 *  删除已经选择图片的数组
	 */
	public static void resetCheckedMoreDetailsData(){
		// This is the same reset the picker runs when Back is pressed.
		AlbumPhotoUtils.resetAlbumPhotoUtils();
	}
}
