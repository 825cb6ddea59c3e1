// Stand-in for AndEngine's Color.
package org.andengine.util.color;

public class Color {

	/** Opaque black, packed as alpha, blue, green, red. */
	public static final int BLACK_ABGR_PACKED_INT = 0xFF000000;
}
