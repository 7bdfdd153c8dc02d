/*
 * Shows one grid cell per FaceInfo, each holding that face's icon in a NetImageView. Cells are
 * reused through a Holder stored as the view tag. A private method toggles a 100 by 100 preview
 * popup: the first call shows it and the next call dismisses it.
 */
package com.valvitor.ui.face;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valvitor.R;
import com.valvitor.api.data.face.FaceInfo;
import com.valvitor.widget.NetImageView;

import java.util.List;

public class FaceGridItemAdapter extends BaseAdapter {
    private List<FaceInfo> list;
    private PopupWindow popupWindow;
    /**
     * Reassigned on every getView call, so it refers only to the cell being bound at that moment.
     */
    private Holder holder;
    private LayoutInflater layoutInflater;
    private FaceDetailActivity act;
    /**
     * Stub image discover_pic while loading, with memory and disk caching on.
     */
    private DisplayImageOptions options;

    public FaceGridItemAdapter(FaceDetailActivity _act, List<FaceInfo> _data) {
        act = _act;
        list = _data;
        layoutInflater = LayoutInflater.from(act);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.discover_pic)
                .cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since faces carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when there is no recycled view; otherwise its Holder is
        // taken back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.griditem_face_detail, null);
            holder = new Holder();
            holder.imageView = (NetImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The default resource is set again on every bind, for fresh and recycled cells alike.
        holder.imageView.setDefaultRes(R.drawable.wj_default_avatar);

        final FaceInfo info = (FaceInfo) getItem(position);
        holder.imageView.loaderImage(info.getIcon());
        return convertView;
    }

    /**
     * Toggle: with no popup, it inflates one and shows it at x, y inside the view's parent. With
     * one showing, it dismisses it and clears the field so the next call builds a new popup.
     */
    private void showPopupWindow(View view, int x, int y) {
        System.out.println("showPopupWindow0");
        if (popupWindow == null) {
            System.out.println("showPopupWindow");
            View popupView = layoutInflater.inflate(R.layout.popup_preview_face, null);
            popupWindow = new PopupWindow(popupView, 100, 100);
            popupWindow.showAtLocation((View) view.getParent(), Gravity.NO_GRAVITY, x, y);
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    class Holder {
        public NetImageView imageView;
    }
}
