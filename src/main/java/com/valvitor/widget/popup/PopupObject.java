/*
 * Result holder passed to popup listeners: an int what, a String value and a list of further
 * values.
 */
package com.valvitor.widget.popup;

import java.util.ArrayList;

/**
 * What a popup reports to its listener: an index or code (what), a text value and, for popups
 * with several choices, the chosen values in order.
 */
public class PopupObject {

    private int what;
    private String value;
    /**
     * Starts empty, so getArrayList returns null only after null is passed to setArrayList.
     */
    private ArrayList<Object> arrayList = new ArrayList<Object>();

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<Object> getArrayList() {
        // Returns the held list itself, so items added to it become part of this object.
        return arrayList;
    }

    public void setArrayList(ArrayList<Object> arrayList) {
        this.arrayList = arrayList;
    }
}
