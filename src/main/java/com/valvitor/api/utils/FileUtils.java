/*
 * Lays out the app's folders under a valvitor directory on external storage, or in app-internal
 * storage when no card is mounted, and offers small file read, write and delete helpers. Path
 * getters compose from getSDPath and getRootPath, and each returns a path ending in a separator so
 * names can be appended directly. BuildAppPath creates those folders, plus Log and Message folders
 * that always live in internal storage. The read and write helpers catch I/O errors and print them
 * instead of throwing, and asyncBytesToDisk hands a write to ThreadPool.
 */
package com.valvitor.api.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valvitor.ui.WJApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * The mount state is checked on every call, so the returned root can switch between external
     * and internal storage if the card is mounted or removed between calls.
     */
    public static String getSDPath() {
        String dataPath = null;
        if (CheckSDExist()) {
            dataPath = Environment.getExternalStorageDirectory().toString();
        } else {
            dataPath = WJApplication.getAppContext().getFilesDir().getPath();
        }
        return dataPath;
    }

    public static String getRootPath() {
        StringBuilder sb = new StringBuilder();
        // For example, "<sd path>/valvitor/". It always ends with a separator, so the getters below
        // append folder names directly.
        sb.append(getSDPath()).append(File.separator).append("valvitor").append(File.separator);
        return sb.toString();
    }

    /**
     * This folder is not created by BuildAppPath, so code that writes here must create it first.
     */
    public static String getFaceAssetPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("Face").append(File.separator);
        return sb.toString();
    }

    public static String getMessagedbPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("Message").append(File.separator);
        return sb.toString();
    }

    public static String getImageCachePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("ImageCache").append(File.separator);
        return sb.toString();
    }

    public static String getGifCachePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("gif").append(File.separator);
        return sb.toString();
    }

    public static String getFileCachePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("FileCache").append(File.separator);
        return sb.toString();
    }

    public static String getVoiceCachePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("VoiceCache").append(File.separator);
        return sb.toString();
    }

    public static String getFileLogPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("Log").append(File.separator);
        return sb.toString();
    }

    public static String getTempPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("Temp").append(File.separator);
        return sb.toString();
    }

    /**
     * 获取压缩过的文件存放地址
     * @return String
     */
    public static String getCompressPicturePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootPath()).append("CompressPicture").append(File.separator);
        return sb.toString();
    }

    /**
     * Call before writing into these folders: the write helpers below open streams directly and do
     * not create missing parent directories, and the boolean results of mkdir are not checked
     * here.
     */
    public static void BuildAppPath() {
        mkdir(getFileCachePath());
        mkdir(getImageCachePath());
        mkdir(getGifCachePath());
        mkdir(getMessagedbPath());
        mkdir(getFileLogPath());
        mkdir(getVoiceCachePath());
        mkdir(getTempPath());

        // This Log folder and the Message folder below sit under getFilesDir, separate from the
        // same-named folders above whenever external storage is mounted.
        mkdir(getRecordErrorPath());

        mkdir(getRAMMessagedbPath());

        // 存放压缩后的文件夹
        mkdir(getCompressPicturePath());
    }

    public static boolean isExist(String fileName) {
        if (fileName == null) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Returns true when the path already exists, even as a plain file; otherwise returns the
     * result of mkdirs, which also creates any missing parent folders.
     */
    public static boolean mkdir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 判断SDCard是否存在
     */
    public static boolean CheckSDExist() {
        // Only MEDIA_MOUNTED counts, so a read-only card reports MEDIA_MOUNTED_READ_ONLY and paths
        // fall back to internal storage.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no separator, so the whole string is returned; for
        // example "a.png" stays "a.png" and "/x/a.png" gives "a.png".
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public static String getGifFilePathByUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(getGifCachePath()).append(ToolUtils.MD5Code(url)).append(".wj");
        return sb.toString();
    }

    public static String getFaceThumbLocalPath(String packageId, String gifUrl) {
        return "";
    }

    public static String getFaceGifLocalPath(String packageId, String gifUrl) {
        return "";
    }

    public static void saveBitmapToSD(String filePath, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // PNG is lossless, so Bitmap.compress ignores the quality value 85 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * 保存文件
     * @param path 路径
     * @param data 数据
     */
    public static void asyncBytesToDisk(final String path, final byte[] data) {
        // The path and array are captured by the Runnable, so the caller must not modify the array
        // until the background write has run.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                saveBytesToSD(path, data);
            }
        };
        ThreadPool.execute(runnable);
    }

    /**
     * 保存文件
     * @param filePath 路径
     * @param data 数据
     */
    public static void saveBytesToSD(String filePath, byte[] data) {
        // A null array writes nothing; an existing file at the path is truncated and replaced
        // rather than appended to.
        if (data != null) {
            FileOutputStream fos = null;
            try {
                File file = new File(filePath);
                fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static byte[] getBytesFromSD(String filePath) {
        byte[] buf = null;
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                // The buffer is sized from file.length() cast to int; the method returns null when
                // the file does not exist or when this allocation throws OutOfMemoryError.
                buf = new byte[(int) file.length()];
                fis.read(buf);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return buf;
    }

    /**
     * 从uri解析路径
     * @param context 上下文
     * @param uri uri
     * @return String
     */
    public static String uriToPath(Context context, Uri uri) {
        String temPath = null;
        if (uri != null) {
            // A file-scheme URI whose path exists on disk is used as is; otherwise the content
            // resolver is queried and the MediaStore DATA column of the first row is taken as the
            // path.
            String url = uri.getPath();
            File file = new File(url);
            if (file.exists()) {
                temPath = uri.getPath();
            } else {
                try {
                    ContentResolver cr = context.getContentResolver();
                    String dataColumn[] = {MediaStore.Images.ImageColumns.DATA};
                    Cursor c = cr.query(uri, null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        temPath = c.getString(c.getColumnIndex(dataColumn[0]));
                    }
                    c.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // Returns null for a null uri or when no path could be resolved.
        return temPath;
    }

    /**
     * 删除文件
     * @param filePath 路径
     */
    public static void deleteFile(String filePath) {
        deleteFile(new File(filePath));
    }

    /**
     * 删除文件
     * @param file 文件
     */
    public static void deleteFile(File file) {
        // Directories are emptied recursively first because File.delete does not remove a
        // non-empty directory; the final delete then removes the directory itself, and for plain
        // files it is simply a second attempt.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 获取临时文件名
     * @return String
     */
    public static String getTempFileName() {
        // The name comes from the current time in milliseconds, so two calls within the same
        // millisecond return the same path.
        return getTempPath() + System.currentTimeMillis() + ".wj";
    }

    /**
     * 获取内部存储中的日志路径
     * @return String
     */
    public static String getRecordErrorPath() {
        // Always under getFilesDir regardless of the mount state, unlike getFileLogPath, which
        // follows getSDPath.
        StringBuilder sb = new StringBuilder();
        sb.append(WJApplication.getAppContext().getFilesDir().getPath()).append(File.separator).append("valvitor")
                .append(File.separator).append("Log").append(File.separator);
        return sb.toString();
    }

    /**
     * 获取内部存储中的消息路径
     * @return String
     */
    public static String getRAMMessagedbPath() {
        // Same rule as getRecordErrorPath: internal storage is always used, while getMessagedbPath
        // moves to external storage when a card is mounted.
        StringBuilder sb = new StringBuilder();
        sb.append(WJApplication.getAppContext().getFilesDir().getPath()).append(File.separator).append("valvitor")
                .append(File.separator).append("Message").append(File.separator);
        return sb.toString();
    }
}
