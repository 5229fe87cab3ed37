import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game, with only the members that the sound engine uses.
 */
final class Game {

	/** Model of the device the game runs on; model 101, variant 1 streams the music. */
	static int deviceModel;

	/** Variant of the device model. */
	static int deviceVariant;

	/**
	 * Reads the data of one sound from the game's resources: ids 0-28 are WAV,
	 * the rest MIDI.
	 */
	static byte[] loadSoundData(int soundId) throws IOException {
		InputStream in = Game.class.getResourceAsStream("/" + soundId + (soundId < 29 ? ".wav" : ".mid"));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			for (int n; (n = in.read(buffer)) > 0;)
				data.write(buffer, 0, n);
		} finally {
			in.close();
		}
		return data.toByteArray();
	}
}
