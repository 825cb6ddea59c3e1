// Stand-in for AndEngine's entity modifiers' base: runs for its duration, then calls onModifierFinished once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier {

	private boolean mFinished;

	public boolean isFinished() {
		return this.mFinished;
	}

	/** Runs for up to pSecondsElapsed and returns the seconds it did not need. */
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return pSecondsElapsed;
		}
		final float secondsLeft = this.onManagedUpdate(pSecondsElapsed, pItem);
		if (secondsLeft < 0) {
			return 0;
		}
		this.mFinished = true;
		this.onModifierFinished(pItem);
		return secondsLeft;
	}

	/** Returns the seconds left over once the modifier is done, or a negative number while it runs. */
	protected abstract float onManagedUpdate(float pSecondsElapsed, IEntity pItem);

	protected void onModifierFinished(final IEntity pItem) {
	}
}
