/**
 * The game's settings, with only the members that the sound engine uses.
 */
final class Settings {

	/** Every sound is built from its stored data when it plays, instead of preloaded. */
	static boolean streamSounds = false;

	/** The engine asks the player whether it is still STARTED, to know that a sound has ended. */
	static boolean checkPlayerState = true;
}
