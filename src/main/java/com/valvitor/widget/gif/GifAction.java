/*
 * Callback contract reporting a parse status together with a frame index.
 */
package com.valvitor.widget.gif;

public interface GifAction{
    public void parseOk(boolean parseStatus,int frameIndex);
}
