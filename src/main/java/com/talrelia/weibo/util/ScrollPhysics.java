/*
 * Base for one-dimensional fling physics. start sets the position, velocity and clock, each update
 * advances the subclass step by the elapsed milliseconds, and isSettled reports when motion has
 * stopped inside the bounds.
 */
package com.talrelia.weibo.util;

public abstract class ScrollPhysics {
	protected float velocity;
	protected float position;
	protected float lowerBound = -Float.MAX_VALUE;
	protected float upperBound = Float.MAX_VALUE;
	protected long lastTime = 0;

	protected abstract void step(int deltaTime);

	public final float getPosition() {
		return position;
	}

	public final void setUpperBound(float upperBound) {
		this.upperBound = upperBound;
	}

	public final void start(float position, float velocity, long time) {
		this.velocity = velocity;
		this.position = position;
		lastTime = time;
	}

	public final void update(long time) {
		int deltaTime = (int) (time - lastTime);

		// Caps a step at 50 ms, so a long gap between frames is simulated as 50 ms.
		if (deltaTime > 50) {
			deltaTime = 50;
		}

		step(deltaTime);
		lastTime = time;

	}

	public final void setLowerBound(float lowerBound) {
		this.lowerBound = lowerBound;
	}

	public final boolean isSettled() {
		boolean velocityOk = Math.abs(velocity) < .004f;
		boolean positionOk = position - .01f < upperBound
				&& position + .01f > lowerBound;
		return velocityOk && positionOk;
	}

	/**
	 * Signed distance back to the bound that was crossed; for example, position 105 with upper
	 * bound 100 gives -5. It is 0 when the position is inside the bounds.
	 */
	protected final float getOvershoot() {
		float overshoot = 0;
		if (position > upperBound) {
			overshoot = upperBound - position;
		} else if (position < lowerBound) {
			overshoot = lowerBound - position;
		}
		return overshoot;
	}
}
