/*
 * Holds process-wide static settings for album picking and image compression: photo-count limits
 * and the target width and height. It also removes the compressed-image cache on a background
 * thread. The setters for the photo limit, width and height store only values above zero, so the
 * defaults of 9 photos and 800 by 600 otherwise stay in place. Clearing the cache first resets the
 * shared selection state in AlbumPhotoUtils, then walks the given path recursively on a new thread
 * so the caller is not blocked.
 */
package com.valvitor.widget.album.manager;

import com.valvitor.api.utils.FileUtils;

import java.io.File;

/**
 * 对相册选择相片压缩的数据类
 * 主要作用在图片选择方面
 */
public class AlbumCompressUtils {
	
	/**
	 * 设置图片压缩之后，存放的路径
	 */
	public static final String IMAGESCOMPRESSMODELPATH = FileUtils.getCompressPicturePath();
	
	/** 默认的图片压缩模式 */
	public static final int DEFAULTCOMPRESSMODEL = 1;
	/**
	 * 控制最多的相册选择相片数
	 */
	private static int maxPhotoNumber = 9;
	
	/**
	 * 控制最多的拍摄相片数
	 */
	private static int cameraPhotoNumber = 0;
	
	/**
	 * 控制压缩图片的宽度
	 */
	private static int compressImageWidth = 800;
	
	/**
	 * 控制压缩图片的高度
	 */
	private static int compressImageHeight = 600;
	
	/**
	 * 获取最多选取的图片数量
	 * @return
	 */
	public static int getMaxPhotoNumber() {
		return maxPhotoNumber;
	}
	
	/**
	 * 设置相册所能选取的相片数量
	 * @param maxPhotoNumber
	 */
	public static void setMaxPhotoNumber(int maxPhotoNumber) {
		// A zero or negative value is ignored, so the previous limit, 9 by default, stays in
		// effect.
		if (maxPhotoNumber > 0) {
			AlbumCompressUtils.maxPhotoNumber = maxPhotoNumber;
		}
	}
	
	/**
	 * 获取拍摄照片数量
	 * @return
	 */
	public static int getCameraPhotoNumber() {
		return cameraPhotoNumber;
	}
	
	/**
	 * 设置拍摄照片数量
	 * @param cameraPhotoNumber
	 */
	public static void setCameraPhotoNumber(int cameraPhotoNumber) {
		if (cameraPhotoNumber <= 0) {
			AlbumCompressUtils.cameraPhotoNumber = 0;
		}
		AlbumCompressUtils.cameraPhotoNumber = cameraPhotoNumber;
	}
	
	/**
	 * 减少拍摄照片数量
	 */
	public static void cutCameraPhotoNumber() {
		if (cameraPhotoNumber <= 0) {
			cameraPhotoNumber = 0;
		}
		cameraPhotoNumber--;
	}
	
	/**
	 * 获取压缩图片宽度
	 * @return
	 */
	public static int getCompressImageWidth() {
		return compressImageWidth;
	}
	
	/**
	 * 设置压缩图片宽度
	 * @param compressImageWidth
	 */
	public static void setCompressImageWidth(int compressImageWidth) {
		if (compressImageWidth > 0) {
			AlbumCompressUtils.compressImageWidth = compressImageWidth;
		}
	}
	
	/**
	 * 获取压缩图片高度
	 * @return
	 */
	public static int getCompressImageHeight() {
		return compressImageHeight;
	}
	
	/**
	 * 设置压缩图片高度
	 * @param compressImageHeight
	 */
	public static void setCompressImageHeight(int compressImageHeight) {
		if (compressImageHeight > 0) {
			AlbumCompressUtils.compressImageHeight = compressImageHeight;
		}
	}
	
	/**
	 * 清除图片缓存文件夹
	 * @param imagePath
	 */
	public static void deleteFolderTotalFile(String imagePath) {
		AlbumPhotoUtils.resetAlbumPhotoUtils();
		// The selection state above is reset even when the path is null, empty or the literal text
		// "null", in which case nothing is deleted.
		if (imagePath == null || imagePath.equals("") || imagePath.equals("null")) {
			return;
		}
		final File compressFile = new File(imagePath);
		deleteFolderThread(compressFile);
	}
	
	private static void deleteFolderThread(final File file) {
		// Deletion runs on its own thread and this method returns at once; any exception thrown
		// there is dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getDeleteFolderTotal(file);
				} catch (Exception e) {

				}
			}
		}).start();
	}
	
	/**
	 * 删除文件夹及文件夹下所有的子文件 或删除文件
	 * @param file
	 */
	private static void getDeleteFolderTotal(File file) {
		try {
			if (file.exists()) {// 判断文件是否存在
				// Entries are removed depth-first: each child's contents are deleted before the
				// child itself, so a directory is already empty when delete is called on it. The
				// folder passed in is kept and only its contents are removed, while a plain file
				// passed in is deleted.
				if (file.isDirectory()) {// 判断是否是文件夹
					File[] childFiles = file.listFiles();
					for (File childFile : childFiles ) {
						getDeleteFolderTotal(childFile);
						childFile.delete();
					}
				} else {
					file.delete();// 删除文件
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
