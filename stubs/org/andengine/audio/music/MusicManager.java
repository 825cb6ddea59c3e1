// Stand-in for AndEngine's MusicManager: no sound goes out, so there is nothing to manage.
package org.andengine.audio.music;

public class MusicManager {
}
