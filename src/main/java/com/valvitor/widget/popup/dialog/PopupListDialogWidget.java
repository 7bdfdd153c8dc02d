/*
 * Single-choice list dialog. setAdapter wraps a string array in the inner adapter and shows it in
 * the popup_dialog_list ListView. On a tap, it sends the tapped position to eventListener in a
 * PopupObject's what field and dismisses. The only button, btn_done, is relabelled as cancel and
 * wired through setCancelPopupListener, and setHiddCancel hides it along with its ControlsThree
 * container. rlPage is filled by getView, and every view lookup goes through it.
 */
package com.valvitor.widget.popup.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;

/**
 *
 * 列表选择框部件
 *
 */
public class PopupListDialogWidget extends BaseEventPopup {

    private View rlPage;
    private ListView lv = (ListView) rlPage.findViewById(R.id.popup_dialog_list);
    private PopupListDialogAdapter adapter;

    public PopupListDialogWidget(Activity context) {
        super(context);
    }

    @Override
    public View getView() {
        rlPage = (View) LayoutInflater.from(getContext()).inflate(R.layout.popup_list_dialog_view, null);
        return rlPage;
    }

    /**
     * 隐藏取消按钮
     * */
    public void setHiddCancel() {
        // This needs findEventByID to have run, since btnEvent is assigned there.
        btnEvent.setVisibility(View.GONE);
        rlPage.findViewById(R.id.ControlsThree).setVisibility(View.GONE);
    }

    @Override
    public void findEventByID() {
        btnEvent = (Button) rlPage.findViewById(R.id.btn_done);
        // The done button is relabelled so it serves as the cancel button.
        btnEvent.setText(R.string.cancel);
        setCancelPopupListener(btnEvent);
    }

    @Override
    public void findTitleByID() {
        tvTitle = (TextView) rlPage.findViewById(R.id.tv_title);
    }

    @Override
    public void findMessageByID() {

    }

    @Override
    public Animation loadAnim() {
        return getScaleAnimation();
    }

    @Override
    public View getStartAnimViewGroup() {
        return rlPage.findViewById(R.id.popup_parent_layout);
    }

    public void setAdapter(String[] args) {
        // A null or empty array returns early, leaving any earlier adapter and click listener in
        // place.
        if (args == null || args.length == 0) return;
        adapter = new PopupListDialogAdapter(args);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eventListener != null) {
                    PopupObject obj = new PopupObject();
                    // position is the 0-based index into args, so tapping the third string sends
                    // 2.
                    obj.setWhat(position);
                    eventListener.onEventClick(obj);
                }
                // The dialog closes after every item tap, with or without a listener.
                dismiss();
            }
        });
    }

    public String[] getAdapter() {
        // Returns the array from the last accepted setAdapter call. Before such a call, adapter is
        // null and this throws.
        return adapter.getArrays();
    }

    /**
     * Read-only adapter over the given array, where each item id equals its position.
     */
    private class PopupListDialogAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] args;

        public PopupListDialogAdapter(String[] args) {
            this.args = args;
            inflater = (LayoutInflater) LayoutInflater.from(getContext());
        }

        public String[] getArrays() {
            return args;
        }

        @Override
        public int getCount() {
            return args.length;
        }

        @Override
        public Object getItem(int position) {
            return args[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled. A new row is inflated, and its TextView cached in a ViewHolder
            // tag, only when convertView is null. Otherwise the cached holder is read back from
            // the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_item_popup_list_dialog, null);
                vh.tv = (TextView) convertView.findViewById(R.id.adapter_list_dialog_text);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // String.valueOf turns a null array entry into the text "null" instead of failing.
            vh.tv.setText(String.valueOf(getItem(position)));
            return convertView;
        }

        private class ViewHolder {
            TextView tv;
        }

    }


}
