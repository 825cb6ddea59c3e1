// Stand-in for AndEngine's VertexBufferObjectManager: with no GPU there is nothing to manage.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
