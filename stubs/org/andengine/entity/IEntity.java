// Stand-in for AndEngine's IEntity: what the entity modifiers change.
package org.andengine.entity;

public interface IEntity {

	void setScale(float pScale);

	void setRotation(float pRotation);
}
