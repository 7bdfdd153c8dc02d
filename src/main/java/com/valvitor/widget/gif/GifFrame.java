/*
 * Holds one decoded bitmap and its delay, linked to the following frame as a singly linked list.
 */
package com.valvitor.widget.gif;

import android.graphics.Bitmap;

public class GifFrame {  
    public Bitmap image;  
    public int delay;  
    public GifFrame nextFrame=null;  
  
    public GifFrame(Bitmap im, int del) {  
        image = im;  
        delay = del;  
    }  
}
