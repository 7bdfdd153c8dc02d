package com.valvitor.widget.popup.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.utils.UIHelper;
import com.valvitor.widget.wheel.TosGallery;

/**
 * Rows of plain centred text for the popup wheels.
 */
class WheelTextAdapter extends BaseAdapter {

    private Context context;
    private String[] args;
    private int height;

    WheelTextAdapter(Context context, String[] args) {
        this.context = context;
        this.args = args;
        this.height = UIHelper.dipToPx(context, 40);
    }

    @Override
    public int getCount() {
        return args.length;
    }

    @Override
    public String getItem(int position) {
        return args[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setTextColor(Color.BLACK);
        }
        tv.setText(args[position]);
        return tv;
    }
}
