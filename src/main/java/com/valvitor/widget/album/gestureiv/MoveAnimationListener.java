package com.valvitor.widget.album.gestureiv;

/**
 * Listener for reporting move animations to visible components.
 */
public interface MoveAnimationListener {
	
	/**
	 * Called when a move has happened during animation.
	 * @param deltaX The delta X.
	 * @param deltaY The delta Y.
	 */
	public void onMove(float deltaX, float deltaY);

}
