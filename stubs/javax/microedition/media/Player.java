/*
 * Stand-in for the phone's media system (MMAPI, JSR-135), a device that no machine here has.
 */
package javax.microedition.media;

/** Plays one sound, moving through the states below; a closed player refuses further use. */
public interface Player extends Controllable {

	int CLOSED = 0;
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;

	void realize();

	void prefetch();

	/** Plays from the media time; the state is STARTED until the sound has ended. */
	void start();

	/** Stops and keeps the media time. */
	void stop();

	/** Moves the media time, in microseconds, and returns the time that was set. */
	long setMediaTime(long time);

	/** Goes back to REALIZED. */
	void deallocate();

	void close();

	int getState();
}
