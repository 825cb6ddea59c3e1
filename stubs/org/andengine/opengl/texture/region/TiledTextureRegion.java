// Stand-in for AndEngine's TiledTextureRegion: an image cut into columns x rows tiles.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITextureRegion {

	private final float mWidth;
	private final float mHeight;
	private final int mTileCount;

	public TiledTextureRegion(final float pWidth, final float pHeight, final int pTileColumns, final int pTileRows) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTileCount = pTileColumns * pTileRows;
	}

	@Override
	public float getWidth() {
		// Gives the whole image's width, not one tile's as in AndEngine.
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	public int getTileCount() {
		return this.mTileCount;
	}
}
