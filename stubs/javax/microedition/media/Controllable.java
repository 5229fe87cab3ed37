/*
 * Stand-in for the phone's media system (MMAPI, JSR-135), a device that no machine here has.
 */
package javax.microedition.media;

/** An object whose controls can be asked for by name. */
public interface Controllable {

	/** Returns the control of that name, or null if there is none. */
	Control getControl(String controlType);
}
