// Stand-in for AndEngine's SingleValueSpanEntityModifier: moves one value from its first to its last over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class SingleValueSpanEntityModifier extends EntityModifier {

	private final float mDuration;
	private final float mFromValue;
	private final float mToValue;
	private float mSecondsElapsed;

	protected SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue) {
		this.mDuration = pDuration;
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float secondsRemaining = this.mDuration - this.mSecondsElapsed;
		final float secondsLeft = pSecondsElapsed >= secondsRemaining ? pSecondsElapsed - secondsRemaining : -1;
		this.mSecondsElapsed = secondsLeft < 0 ? this.mSecondsElapsed + pSecondsElapsed : this.mDuration;
		this.onSetValue(pItem, this.mFromValue + (this.mToValue - this.mFromValue) * this.mSecondsElapsed / this.mDuration);
		return secondsLeft;
	}

	protected abstract void onSetValue(IEntity pItem, float pValue);
}
