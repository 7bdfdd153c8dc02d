package com.valvitor.widget.album.gestureiv;

/**
 * An animation that continuously moves an image with a given speed which
 * decreases by given factor.
 * <h3>Threshold</h3>
 * Default threshold for both X and Y velocity is 10 speed units. When both
 * X and Y velocity are lower than threshold, the animation will stop.
 */
public class FlingAnimation implements Animation {
	
	private float velocityX;
	private float velocityY;
	private float factor;
	private float threshold;
	
	private FlingAnimationListener listener;
	
	public FlingAnimation() {
		this.factor  = 0.95f;
		this.threshold = 10f;
	}
	
	@Override
	public boolean update(GestureImageView image, long deltaTime) {
		float seconds = ((float)deltaTime) / 1000f;
		
		// Moves with the speed from before this step's decay.
		float dX = velocityX * seconds;
		float dY = velocityY * seconds;		
		
		// Decay is per update, not per second, so frame rate sets how fast a fling slows: 1000
		// falls below 10 after about 90 updates at 0.95.
		velocityX *= factor;
		velocityY *= factor;
		
		// Stops only when both axes are at or below 10.
		boolean ongoing = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
		
		if ( listener != null ) {
			listener.onMove(dX, dY);
			
			if ( !ongoing ) {
				listener.onComplete();
			}
		}
				
		return ongoing;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	/**
	 * Must be below 1 for a fling above the threshold to ever end.
	 */
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
