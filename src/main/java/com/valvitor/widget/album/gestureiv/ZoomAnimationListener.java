package com.valvitor.widget.album.gestureiv;

/**
 * Listener for reporting zoom animation events to visible components.
 */
public interface ZoomAnimationListener {

	/**
	 * Called when a zoom has happened during animation.
	 * @param scale The current scale.
	 * @param focalX The focal X point.
	 * @param focalY The focal Y point.
	 */
	public void onZoom(float scale, float focalX, float focalY);
	
	/**
	 * Called when the animation has completed.
	 */
	public void onComplete();
	
}
