/*
 * Lists professions with radio buttons for a single choice and also acts as the list's item-click
 * listener. professionID holds the selection: the constructor sets it, a click changes it and
 * getProfessionID returns it. getView checks the radio whose profession id matches professionID,
 * while a click clears the visible radios and checks the tapped one.
 */
package com.valvitor.ui.ItemApadter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.app.Profession;

import java.util.List;

public class ProfessionEditItemAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * Selected profession id; getView compares each item's id against it.
     */
    private int professionID;

    public ProfessionEditItemAdapter(Activity activity, List<Object> professionList, int professionID) {
        super(activity, R.layout.listitem_profession, R.id.profession_name, professionList);
        this.activity = activity;
        this.professionID = professionID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        Profession profession = (Profession) getItem(position);

        TextView pNameView = (TextView) view.findViewById(R.id.profession_name);
        pNameView.setText(profession.getName());

        ImageView pIconView = (ImageView) view.findViewById(R.id.profession_icon);
        // The icon drawable name is built from the id, e.g. id 3 looks up "wjprofession3".
        // getIdentifier returns 0 when no such drawable exists.
        int resID = view.getResources().getIdentifier(String.format("wjprofession%d", profession.getId()), "drawable",
                getContext().getPackageName());
        pIconView.setImageResource(resID);

        RadioButton pRadio = (RadioButton) view.findViewById(R.id.profession_radio);
        // Cleared first because recycled rows may still be checked from an earlier item.
        pRadio.setChecked(false);
        if (profession.getId() == this.professionID) {
            Log.d("[Profession Init]", profession.getId() + " - " + profession.getName());
            pRadio.setChecked(true);
        }

        return view;
    }

    public int getProfessionID() {
        return this.professionID;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the position, not the item: position 0 means id 1. This matches only
        // when the list is ordered by id starting at 1.
        this.professionID = position + 1;

        // The list is found in the activity by R.id.listview rather than taken from the parent
        // argument.
        ListView listview = (ListView) this.activity.findViewById(R.id.listview);

        // Only the children currently on screen are cleared. Rows scrolled in later get their
        // state from getView through professionID.
        for (int i = 0; i < listview.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) listview.getChildAt(i);
            RadioButton radioBtn = (RadioButton) group.findViewById(R.id.profession_radio);
            radioBtn.setChecked(false);
        }
        RadioButton radioBtn = (RadioButton) view.findViewById(R.id.profession_radio);
        radioBtn.setChecked(true);
        Log.d("[Profession Click]", String.valueOf(this.professionID));
    }
}
