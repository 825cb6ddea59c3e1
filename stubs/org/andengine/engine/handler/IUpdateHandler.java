// Stand-in for AndEngine's IUpdateHandler: work done on every engine update.
package org.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);
}
