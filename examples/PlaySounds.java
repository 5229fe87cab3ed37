/**
 * Example: does with the sound engine what the game does. It starts the engine, plays
 * the sound ids given on the command line one after another, then stops the engine.
 */
final class PlaySounds {

	/**
	 * Plays each sound id given, for example 3 31 5, as a switch from the one before.
	 */
	public static void main(String[] args) throws Exception {
		SoundPlayer engine = new SoundPlayer();
		for (int i = 0; i < SoundPlayer.soundCount; i++)
			SoundPlayer.loadSound(i);
		Thread thread = new Thread(engine);
		thread.start();
		while (!SoundPlayer.running)
			Thread.sleep(10);

		for (int i = 0; i < args.length; i++) {
			int id = Integer.parseInt(args[i]);
			SoundPlayer.requestSound(id, true, 1, 80);
			// the engine clears the request once it has started the sound, then it is heard
			while (SoundPlayer.requestedSound == id)
				Thread.sleep(10);
			while (SoundPlayer.isPlaying())
				Thread.sleep(10);
		}

		SoundPlayer.running = false;
		thread.join();
	}
}
