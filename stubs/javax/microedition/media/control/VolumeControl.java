/*
 * Stand-in for the phone's media system (MMAPI, JSR-135), a device that no machine here has.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/** The volume of a player. */
public interface VolumeControl extends Control {

	/** Sets the volume, 0 to 100, and returns the level that was set. */
	int setLevel(int level);
}
