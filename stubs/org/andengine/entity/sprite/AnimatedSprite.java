// Stand-in for AndEngine's AnimatedSprite: steps through its tiled region's tiles.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {

	private final int mTileCount;
	private int mCurrentTileIndex;
	private long mFrameDurationMillis;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private float mSecondsInFrame;

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public void animate(final long pFrameDurationMillis, final boolean pLoop) {
		this.mFrameDurationMillis = pFrameDurationMillis;
		this.mLoop = pLoop;
		this.mCurrentTileIndex = 0;
		this.mSecondsInFrame = 0;
		this.mAnimationRunning = true;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		this.mSecondsInFrame += pSecondsElapsed;
		final float frameSeconds = this.mFrameDurationMillis / 1000f;
		while (this.mAnimationRunning && this.mSecondsInFrame >= frameSeconds) {
			this.mSecondsInFrame -= frameSeconds;
			if (this.mCurrentTileIndex + 1 < this.mTileCount) {
				// The index only counts frames here and is never drawn, whereas AndEngine shows it
				// as the sprite's current tile.
				this.mCurrentTileIndex++;
			} else if (this.mLoop) {
				this.mCurrentTileIndex = 0;
			} else {
				this.mAnimationRunning = false;
			}
		}
	}
}
