/*
 * Binds each face package to a list row and picks its one visible control (done mark, progress
 * bar, install, download or blocked-download button) from the download queue, the local download
 * record and the package's own flags. getView reattaches any running list download to the row that
 * now shows its package, so recycled rows keep their progress bar. A queued detail-page download
 * for the package is answered by queueing a list-item task that reports to this row. The clickable
 * controls start downloads through AppUtils.downService, or show the package's tips when
 * downloading is not allowed.
 */
package com.valvitor.ui.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.face.DownTaskInfo;
import com.valvitor.api.data.face.FaceInfo;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.service.DownloadQueue;
import com.valvitor.utils.AppUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;

import java.util.List;

/**
 * 
 * 表情列表适配器
 * 
 */
public class FaceListAdapter extends BaseAdapter {
    /**
     * Application context, used to inflate rows and show toasts without holding the activity.
     */
    private Context mContext;
    private List<FaceInfo> infoList;
    private FaceListAdapter adapter;
    /**
     * The owning activity; supplies color resources and is handed to every download task built
     * here.
     */
    private FaceListActivity mParent;
    
    /**
     * 构造方法
     * @param infos 表情数据
     */
    public FaceListAdapter(FaceListActivity ctx, List<FaceInfo> infos) { 
        mContext = ctx.getApplicationContext();
        mParent = ctx;
        adapter = this;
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

    /**
     * Holds one row's views so a recycled row skips the findViewById lookups; it is stored as the
     * row view's tag.
     */
    public class ViewHolder {
        public NetImageView logo, labelLogo, statusLogo;
        public TextView titleLabel, descLabel;
        public Button dlBtn, dlBtn1;
        public ProgressBar downloadPro;
        public ImageView installBtn;
        public ImageView faceNewFlagView;
        public String packageId; // the item this row shows now
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_face, parent, false);
            holder = new ViewHolder();
            holder.logo = (NetImageView)convertView.findViewById(R.id.logo);

            holder.titleLabel = (TextView)convertView.findViewById(R.id.title);
            holder.descLabel = (TextView)convertView.findViewById(R.id.desc);
            holder.statusLogo = (NetImageView)convertView.findViewById(R.id.status);
            holder.dlBtn = (Button)convertView.findViewById(R.id.dlBtn);
            holder.downloadPro = (ProgressBar)convertView.findViewById(R.id.pro);
            holder.dlBtn1 = (Button)convertView.findViewById(R.id.dlBtn1);
            holder.installBtn = (ImageView) convertView.findViewById(R.id.installBtn);
            holder.faceNewFlagView = (ImageView)convertView.findViewById(R.id.icon_face_new_flag);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // LinearLayout.LayoutParams takes pixels, so the logo is forced to 115 by 115 pixels on
        // every bind, whatever the screen density.
        int rawWidth = 115;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rawWidth , rawWidth);
        holder.logo.setLayoutParams(params);
        
        final FaceInfo info = infoList.get(position);
        holder.logo.loadImage(info.getIcon());
        holder.titleLabel.setText(info.getName());

        holder.descLabel.setText(info.getIllustration().getContent());
        String color = info.getIllustration().getColor();
        // Any non-empty color string selects light_red; the string's value itself is never parsed.
        if (!StringUtils.isEmpty(color)) { 
            holder.descLabel.setTextColor(mParent.getResources().getColor(R.color.light_red));
        } else {
            holder.descLabel.setTextColor(mParent.getResources().getColor(R.color.gray));
        }
        
        if (info.getNewflag() == 1) {
            holder.faceNewFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.faceNewFlagView.setVisibility(View.GONE);
        }

        // Looked up on every bind because the holder has no field for this view.
        NetImageView imageView = (NetImageView)convertView.findViewById(R.id.icon_level);
        String iconImage = info.getIllustration().getImg();
        if (!StringUtils.isEmpty(iconImage)) { 
            imageView.loadImage(iconImage);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Progress values from the tasks are on a 0 to 100 scale.
        holder.downloadPro.setMax(100);
        
        // Clears the previous item's control from a recycled row, so the branches below only need
        // to make one control visible.
        hideAll(holder);
        // Final copy so the click listeners below can reach this row's views.
        final ViewHolder holder1 = holder;
        
        holder.packageId = info.getPackageID();
        // A running list download follows its item to the row that shows it now.
        DownTaskInfo listTask = DownloadQueue.getQueueItem(info.getPackageID(), DownTaskInfo.TYPE_LIST_ITEM);
        if (listTask != null) {
            listTask.proBar = holder.downloadPro;
            listTask.faceListHolder = holder;
        }
        DownTaskInfo taskInfo = DownloadQueue.getQueueItem(info.getPackageID());
        // A result of 1 is treated as "package stored locally"; a queued task for a stored package
        // is then marked finished at 100 so the row shows the done mark.
        int checkIfExistPackage = LocalStore.shareInstance().getPackageIsDown(info.getPackageID());
        if (checkIfExistPackage == 1) {
            if (taskInfo != null && !taskInfo.isDown) {
                taskInfo.isDown = true;
                taskInfo.progressValue = 100;
            }
        }

        // Taken when the task is finished or partway (progress 1 to 99); a queued task at 0 falls
        // through to the flag-based branches, as if nothing were queued.
        if (taskInfo != null && 
                (taskInfo.isDown || (!taskInfo.isDown && taskInfo.progressValue < 100 && taskInfo.progressValue > 0))) { 
            if (taskInfo.isDown || taskInfo.progressValue == 100) {
                holder.statusLogo.setVisibility(View.VISIBLE);
            } else if (!taskInfo.isDown && taskInfo.progressValue > 0){
                holder.downloadPro.setVisibility(View.VISIBLE);
                holder.downloadPro.setProgress(taskInfo.progressValue);
            }
            // The new task points at this row's bar and holder. The found task is relabelled as a
            // list task so that, if the queue returns that same task on a later redraw, this
            // branch does not queue a second one.
            if (taskInfo.type == DownTaskInfo.TYPE_ITEM_DETAIL) {//如果更新的状态是详情页,就改变状态
                DownTaskInfo dti = new DownTaskInfo();
                dti.packageId = info.getPackageID();
                dti.zipUrl = info.getUrl();
                dti.proBar = holder.downloadPro;
                dti.faceListHolder = holder;
                
                dti.mParent = mParent;
                
                taskInfo.type = DownTaskInfo.TYPE_LIST_ITEM;
                DownloadQueue.add(dti);
            }
        } else if(info.getIsAdded() == 1) {
            if (LocalStore.shareInstance().getPackageIsDown(info.getPackageID()) == 1) { 
                holder.statusLogo.setVisibility(View.VISIBLE);
            } else {
                holder.installBtn.setVisibility(View.VISIBLE);
            }
        } else if(info.getIsAllowDownload() == 1) {
            holder.dlBtn.setVisibility(View.VISIBLE);
        } else {
            holder.dlBtn1.setVisibility(View.VISIBLE);
        }
        
        // Listeners are set again on every bind so they capture this position's info, not the one
        // the recycled row showed before.
        holder.dlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll(holder1);
                holder1.downloadPro.setVisibility(View.VISIBLE);
                DownTaskInfo taskInfo = new DownTaskInfo();
                taskInfo.packageId = info.getPackageID();
                taskInfo.zipUrl = info.getUrl();
                taskInfo.proBar = holder1.downloadPro;
                taskInfo.faceListHolder = holder1;
                
                taskInfo.mParent = mParent;
                
                taskInfo.type = DownTaskInfo.TYPE_LIST_ITEM;
                AppUtils.downService.download(taskInfo);
            }
        });
        // Builds the same task as the download button, except that its type is left at the
        // DownTaskInfo default.
        holder.installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll(holder1);
                holder1.downloadPro.setVisibility(View.VISIBLE);
                DownTaskInfo taskInfo = new DownTaskInfo();
                taskInfo.packageId = info.getPackageID();
                taskInfo.zipUrl = info.getUrl();
                taskInfo.proBar = holder1.downloadPro;
                taskInfo.faceListHolder = holder1;
                
                taskInfo.mParent = mParent;
                AppUtils.downService.download(taskInfo);
            }
        });
        holder.dlBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.ToastErrorMessage(mContext, info.getTips());
            }
        });
        return convertView;
    }

    /**
     * Leaves faceNewFlagView alone; that flag is set on its own in getView.
     */
    private void hideAll(ViewHolder v) {
        v.statusLogo.setVisibility(View.GONE);
        v.downloadPro.setVisibility(View.GONE);
        v.dlBtn.setVisibility(View.GONE);
        v.dlBtn1.setVisibility(View.GONE);
        v.installBtn.setVisibility(View.GONE);
    }
}
