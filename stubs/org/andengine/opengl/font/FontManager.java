// Stand-in for AndEngine's FontManager: with no GPU there is nothing to manage.
package org.andengine.opengl.font;

public class FontManager {
}
