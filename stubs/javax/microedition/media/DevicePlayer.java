/*
 * Stand-in for the phone's media system (MMAPI, JSR-135), a device that no machine here has.
 */
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

/** A player that plays nothing but keeps time: each start prints one line, its speaker. */
final class DevicePlayer implements Player, VolumeControl {

	private final String type;
	/** Length of the sound, in microseconds. */
	private final long length;
	private int state = UNREALIZED;
	/** Media time when the player last started or stopped, in microseconds. */
	private long position;
	/** When the player last started, in milliseconds. */
	private long startedAt;
	private int level = 100;

	DevicePlayer(String type, long length) {
		this.type = type;
		this.length = length;
	}

	/** Refuses a closed player, or an unrealized one if it must be realized. */
	private void check(boolean realized) {
		if (getState() == CLOSED || realized && state == UNREALIZED)
			throw new IllegalStateException("player is " + state);
	}

	public int getState() {
		if (state == STARTED && position + (System.currentTimeMillis() - startedAt) * 1000 >= length) {
			position = length;
			state = PREFETCHED;
		}
		return state;
	}

	public void realize() {
		check(false);
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public void prefetch() {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public void start() {
		prefetch();
		if (state == STARTED)
			return;
		state = STARTED;
		startedAt = System.currentTimeMillis();
		System.out.println("plays " + type + ", " + (length - position) / 1000 + " ms, volume " + level);
	}

	public void stop() {
		check(false);
		if (state == STARTED) {
			position += (System.currentTimeMillis() - startedAt) * 1000;
			state = PREFETCHED;
		}
	}

	public long setMediaTime(long time) {
		check(true);
		position = Math.max(0, Math.min(time, length));
		startedAt = System.currentTimeMillis();
		return position;
	}

	public void deallocate() {
		stop();
		if (state == PREFETCHED)
			state = REALIZED;
	}

	public void close() {
		state = CLOSED;
	}

	public Control getControl(String controlType) {
		check(true);
		return "VolumeControl".equals(controlType) ? this : null;
	}

	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(level, 100));
		return this.level;
	}
}
