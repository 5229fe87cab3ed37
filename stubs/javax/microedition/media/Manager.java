/*
 * Stand-in for the phone's media system (MMAPI, JSR-135), a device that no machine here has.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Creates players. */
public final class Manager {

	/** Reads a sound of type audio/wav or audio/midi and returns an unrealized player for it. */
	public static Player createPlayer(InputStream stream, String type) throws Exception {
		long length;
		if ("audio/wav".equals(type)) {
			AudioInputStream audio = AudioSystem.getAudioInputStream(stream);
			length = (long) (audio.getFrameLength() * 1000000L / audio.getFormat().getFrameRate());
		} else if ("audio/midi".equals(type)) {
			length = MidiSystem.getSequence(stream).getMicrosecondLength();
		} else {
			throw new IOException("unsupported content type " + type);
		}
		return new DevicePlayer(type, length);
	}
}
