package com.valvitor.widget.album.gestureiv;

/**
 * Interface for listening to events from {@link GestureImageView}.
 */
public interface GestureImageViewListener {

	/**
	 * Called when the view is touched and released.
	 * @param x Touch event position x.
	 * @param y Touch event position y.
	 */
	public void onTouch(float x, float y);

	/**
	 * Called when the view is moved by move gesture or fling.
	 * @param x Position of the view x.
	 * @param y Position of the view y.
	 */
	public void onPosition(float x, float y);

	/**
	 * Called when the view is scaled.
	 * @param scale The scale of the view.
	 */
	public void onScale(float scale);

}
