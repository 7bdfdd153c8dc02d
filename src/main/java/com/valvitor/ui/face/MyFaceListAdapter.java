/*
 * Binds the user's face packages to rows, each showing exactly one control: the drag handle in
 * drag mode, otherwise delete for downloaded packages and download for the rest. The activity sets
 * isDrag and swaps infoList, and its drop and remove listeners edit that list through insert and
 * remove. Delete clears the package's local record, queue state and files, then saves the pack
 * order; download starts a Downloader that reports back to the activity. savePacks writes the
 * downloaded ids, in list order, through FacePackUtil.
 */
package com.valvitor.ui.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.face.FaceInfo;
import com.valvitor.api.utils.FacePackUtil;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.service.DownloadQueue;
import com.valvitor.utils.Downloader;
import com.valvitor.widget.NetImageView;

import java.io.File;
import java.util.List;

/**
 * 表情词条适配器
 * 
 */
public class MyFaceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<FaceInfo> infoList;
    private MyFaceListActivity mParent;
    /**
     * Set by the activity; read in getView to decide between the drag handle and the delete or
     * download button.
     */
    public boolean isDrag = false;

    /**
     * Only replaces the list reference; the caller must notify the list view afterwards.
     */
    public void setInfoList(List<FaceInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * 构造方法
     */
    public MyFaceListAdapter(MyFaceListActivity act, List<FaceInfo> infos) {
        mContext = act.getApplicationContext();
        mParent = act;
        infoList = infos;
    }
    
    @Override
    public int getCount() {
        return infoList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    public class ViewHolder {
        public NetImageView icon;
        public TextView faceName;
        public Button delBtn;
        public ImageView dlBtn;
        public ImageView dragBtn;
        public ProgressBar pro;
    }
    /**
     * to must be between 0 and the list size, as List.add(int, E) requires.
     */
    public void insert(FaceInfo item, int to) { 
        infoList.add(to, item);
    }
    /**
     * Removes the first element equal to item; nothing changes if it is absent.
     */
    public void remove(Object item) {
        infoList.remove(item);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_my_face, parent, false);

            holder = new ViewHolder();
            holder.icon = (NetImageView)convertView.findViewById(R.id.icon);
            holder.faceName = (TextView)convertView.findViewById(R.id.labelText);
            holder.delBtn = (Button)convertView.findViewById(R.id.delBtn);
            holder.dlBtn = (ImageView)convertView.findViewById(R.id.dlBtn);
            holder.dragBtn = (ImageView)convertView.findViewById(R.id.drag_handle);
            
            holder.pro = (ProgressBar)convertView.findViewById(R.id.pro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final FaceInfo info = (FaceInfo)getItem(position);
        holder.faceName.setText(info.getName());
        holder.icon.loadImage(info.getIcon());
        int downloaded = LocalStore.shareInstance().getPackageIsDown(info.getPackageID());
        holder.pro.setMax(100);
        
        // Resets a recycled row before exactly one control is made visible below.
        hideAll(holder);
        if (isDrag) {
            holder.dragBtn.setVisibility(View.VISIBLE);
        } else {
            if (downloaded == 1) {
                holder.delBtn.setVisibility(View.VISIBLE);
            } else {
                holder.dlBtn.setVisibility(View.VISIBLE);
            }
        }
        final ViewHolder holder1 = holder;
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the item at the row's bound position instead of using the captured
                // info.
                FaceInfo inf = (FaceInfo)getItem(position);
                
                // The record is cleared before savePacks, so this package is left out of the saved
                // order.
                LocalStore.shareInstance().setPackageIsDown(inf.getPackageID(), 0);
                savePacks();
                DownloadQueue.update(inf.getPackageID(), 0);
                hideAll(holder1);
                holder1.dlBtn.setVisibility(View.VISIBLE);
                // Removes both the unpacked folder FACE_ROOT_PATH + dir and the archive with the
                // same name plus ".zip" beside it.
                String dir = LocalStore.shareInstance().getPackageDir(inf.getPackageID());
                String filePath = Downloader.FACE_ROOT_PATH + dir;
                File f = new File(filePath);
                if (f != null && f.exists()) {
                    FileUtils.deleteFile(f);
                }
                filePath += ".zip";
                File f1 = new File(filePath);
                if (f1 != null && f1.exists()) {
                    f1.delete();
                }
                // Re-sorts after the delete and redraws the rows.
                sort(infoList);
                notifyDataSetChanged();
            }
        });
        holder.dlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll(holder1);
                holder1.pro.setVisibility(View.VISIBLE);
                // A new Downloader per click, bound to this row's progress bar and holder; the
                // activity is passed as the OnItemFaceAdd listener, so its onItemAdd runs when the
                // download reports in.
                Downloader dl = new Downloader(mContext);
                dl.setPackageId(info.getPackageID());
                dl.setZipURL(info.getUrl());
                dl.setProBar(holder1.pro);
                dl.setMyFaceListHolder(holder1);
                dl.setOnItemFaceAdd(mParent);
                dl.download();
            }
        });
        return convertView;
    }

    /**
     * 隐藏所有
     * @param v
     */
    public void hideAll(ViewHolder v) {
        // Tolerates a null holder and does nothing in that case.
        if (null != v) {
            v.dragBtn.setVisibility(View.GONE);
            v.delBtn.setVisibility(View.GONE);
            v.dlBtn.setVisibility(View.GONE);
            v.pro.setVisibility(View.GONE);
        }
    }
    /**
     * Saves the current list order of downloaded packages, e.g. after a drop.
     */
    public void savePacks() {
        FacePackUtil. updatePack(getPacks());
    }
    /**
     * Joins the ids of packages whose stored value is nonzero, in list order. Example: A stored, B
     * not, C stored gives "A,C"; an empty list or none stored gives "".
     */
    private String getPacks() {
        String str = "";
        for(int i=0;i<infoList.size(); i++) {
            int downloaded = LocalStore.shareInstance().getPackageIsDown(infoList.get(i).getPackageID());
            if (downloaded != 0) {
                if (str.length() == 0) {
                    str = infoList.get(i).getPackageID();
                }else{
                    str = str + "," + infoList.get(i).getPackageID();
                }
            }
        }
        return str;
    }
    public void sort(List<FaceInfo> infos) {
        // Replaces infoList with FacePackUtil's result without notifying; callers redraw
        // themselves.
        infoList = FacePackUtil.sort(infos);
    }
}
