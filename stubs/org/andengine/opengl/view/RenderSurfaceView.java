// Stand-in for AndEngine's RenderSurfaceView: a plain View that draws nothing and hands its touches to the engine.
package org.andengine.opengl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.ui.activity.BaseGameActivity;

public class RenderSurfaceView extends View {

	private Engine mEngine;
	private BaseGameActivity mActivity;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final BaseGameActivity pActivity) {
		this.mEngine = pEngine;
		this.mActivity = pActivity;
	}

	/** Attaching is when a real surface would be created. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.mActivity.onSurfaceCreated();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		return this.mEngine.onTouch(this, pMotionEvent);
	}
}
