/*
 * Loads a face GIF from a downloaded package when one is set, and from a remote URL otherwise. Set
 * the package id, file path and URL through the setters before calling loadGif. loadGif drops the
 * current decoder and redraws. It then builds the package path and hands that path, the inherited
 * gifUrl and this view to the shared GifManager.
 */
package com.valvitor.widget.gif;

import android.content.Context;
import android.util.AttributeSet;

import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.Downloader;
import com.valvitor.utils.StringUtils;

import java.io.File;

public class FaceGifView extends GifView {

    private String packateID;
    private String gifPath;

    public FaceGifView(Context context) {
        super(context);
    }

    public FaceGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadGif() {
        setGifDecoder(null);
        invalidate();
        String localPath = getGifPathFromPackage();
        GifManager.shareInstance().loadGifFile(localPath, gifUrl, this);
    }

    /**
     * Returns null unless both package id and file name are non-empty; if getPackageDir gives "p1"
     * and the file is "a.gif", the result is FACE_ROOT_PATH + "p1" + separator + "a.gif".
     */
    private String getGifPathFromPackage() {
        String paPath = null;
        if (!StringUtils.isEmpty(packateID) && !StringUtils.isEmpty(gifPath)) {
            String dirPathName = LocalStore.shareInstance()
                    .getPackageDir(packateID);
            paPath = Downloader.FACE_ROOT_PATH + dirPathName
                    + File.separator + gifPath;
        }
        return paPath;
    }

    public void setPackateID(String packateID) {
        this.packateID = packateID;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public void setGifUrl(String url) {
        gifUrl = url;
    }
}
