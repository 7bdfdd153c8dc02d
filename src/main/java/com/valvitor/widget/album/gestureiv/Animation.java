package com.valvitor.widget.album.gestureiv;

/**
 * An animation object that can be updated.
 */
public interface Animation {

	/**
	 * Update the state with the given deltaTime.
	 * @param image The image to be updated.
	 * @param deltaTime The delta time since last update.
	 * @return Whether to continue the animation.
	 */
	public boolean update(GestureImageView image, long deltaTime);

}
