// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, then finishes itself.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {

	private final EntityModifier[] mEntityModifiers;

	public SequenceEntityModifier(final EntityModifier... pEntityModifiers) {
		// Accepts an empty list, which finishes at once, whereas AndEngine throws for no
		// modifiers.
		this.mEntityModifiers = pEntityModifiers;
	}

	@Override
	protected float onManagedUpdate(float pSecondsElapsed, final IEntity pItem) {
		for (final EntityModifier entityModifier : this.mEntityModifiers) {
			pSecondsElapsed = entityModifier.onUpdate(pSecondsElapsed, pItem);
			if (!entityModifier.isFinished()) {
				return -1;
			}
		}
		return pSecondsElapsed;
	}
}
