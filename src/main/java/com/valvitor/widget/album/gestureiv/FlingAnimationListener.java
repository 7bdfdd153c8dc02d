package com.valvitor.widget.album.gestureiv;

/**
 * Listener for fling animation callbacks.
 */
public interface FlingAnimationListener {
	
	/**
	 * Called when fling animation makes a move.
	 * @param deltaX The delta X.
	 * @param deltaY The delta Y.
	 */
	public void onMove(float deltaX, float deltaY);
	
	/**
	 * Called when the fling has completed.
	 */
	public void onComplete();

}
