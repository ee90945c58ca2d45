/*
 * Advances the scroll with friction inside the bounds and with a damped spring outside them. Both
 * constants stay 0 until enableFriction or enableSpring is called.
 */
package com.talrelia.weibo.util;

public final class SpringScroller extends ScrollPhysics {
	private float friction;
	private float stiffness;
	private float damping;

	@Override
	protected final void step(int deltaTime) {
		float t = deltaTime / 1000f;

		float overshoot = getOvershoot();
		float acceleration;
		if (overshoot != 0) {
			acceleration = stiffness * overshoot - damping * velocity;
		} else {
			acceleration = -friction * velocity;
		}

		position += velocity * t + .5f * acceleration * t * t;
		velocity += acceleration * t;
	}

	public final void enableFriction() {
		friction = 2;
	}

	public final void enableSpring() {
		stiffness = 50;
		// 2·sqrt(50) ≈ 14.14, which is critical damping for stiffness 50 with unit mass.
		damping = 2 * (float) Math.sqrt(stiffness);
	}
}
