// Stand-in for the StartApp 3D banner: an empty view that takes no room, so it covers no part of the game.
package com.startapp.android.publish.banner.banner3d;

import android.content.Context;
import android.view.View;

public class Banner3D extends View {

	public Banner3D(final Context pContext) {
		super(pContext);
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		this.setMeasuredDimension(0, 0);
	}
}
