/*
 * Stand-in for the phone's media system (MMAPI, JSR-135), a device that no machine here has.
 */
package javax.microedition.media;

/** A control of a player. */
public interface Control {
}
