// Stand-in for AndEngine's Text: its size is the string's, measured with the font's typeface and size.
package org.andengine.entity.text;

import android.graphics.Paint;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {

	private final CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mText = pText;
		final Paint paint = new Paint();
		paint.setTypeface(pFont.getTypeface());
		paint.setTextSize(pFont.getSize());
		final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		this.mWidth = paint.measureText(pText, 0, pText.length());
		this.mHeight = fontMetrics.descent - fontMetrics.ascent;
	}
}
