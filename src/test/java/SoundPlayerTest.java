import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The engine's jobs through its own thread; the media stand-in's lines on System.out tell what started. */
public class SoundPlayerTest {

	/**
	 * Collects the printed lines; the PrintStream set in listen flushes on each println, so the
	 * text is complete when read.
	 */
	final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
	/**
	 * Kept so reset can put the real stream back.
	 */
	final PrintStream out = System.out;
	Thread thread;

	@Before
	public void listen() {
		System.setOut(new PrintStream(speaker, true));
	}

	@After
	public void reset() throws InterruptedException {
		// Clearing running makes the engine thread end; join gives up after five seconds so a
		// stuck thread cannot hang the run.
		SoundPlayer.running = false;
		if (thread != null)
			thread.join(5000);
		System.setOut(out);
		Game.deviceModel = Game.deviceVariant = 0;
		Settings.streamSounds = false;
		Settings.checkPlayerState = true;
		SoundPlayer.players = new Player[36];
		SoundPlayer.streams = null;
		SoundPlayer.currentPlayer = null;
		SoundPlayer.paused = SoundPlayer.changePending = SoundPlayer.forceReload = SoundPlayer.streamMode = false;
		SoundPlayer.requestedSound = SoundPlayer.playingSound = SoundPlayer.pausedSound = -1;
		SoundPlayer.tickCount = SoundPlayer.soundCount = SoundPlayer.repeatCount = SoundPlayer.volume = 0;
	}

	/** Starts the engine as the game does: creates it, loads every sound and runs its thread. */
	void start() throws InterruptedException {
		SoundPlayer engine = new SoundPlayer();
		for (int i = 0; i < SoundPlayer.soundCount; i++)
			SoundPlayer.loadSound(i);
		thread = new Thread(engine);
		thread.start();
		// running is set by the engine's thread, so requests sent after this go to an engine that
		// is up.
		while (!SoundPlayer.running)
			Thread.sleep(1);
	}

	/** Requests a switch to a sound, waits up to two seconds for the engine to take it, and returns the sound playing. */
	static int play(int soundId, int repeatCount, int volume) throws InterruptedException {
		SoundPlayer.requestSound(soundId, true, repeatCount, volume);
		// 200 polls of 10 ms give the two-second limit; playingSound is returned whether or not
		// the request was taken.
		for (int i = 0; i < 200 && SoundPlayer.requestedSound == soundId; i++)
			Thread.sleep(10);
		return SoundPlayer.playingSound;
	}

	@Test
	public void engineOnDevice101Variant1StreamsTheMusicFromANewPlayerClosedOnSwitch() throws Exception {
		Game.deviceModel = 101;
		Game.deviceVariant = 1;
		start();
		assertTrue(SoundPlayer.streamMode);
		assertNull(SoundPlayer.players[31]);
		assertEquals(31, play(31, 1, 50));
		Player music = SoundPlayer.currentPlayer;
		assertEquals(3, play(3, 1, 50));
		assertEquals(Player.CLOSED, music.getState());
	}

	@Test
	public void loadSoundKeepsARealizedPlayerOrTheDataToStream() {
		new SoundPlayer();
		SoundPlayer.loadSound(31);
		assertEquals(Player.REALIZED, SoundPlayer.players[31].getState());
		assertNull(SoundPlayer.streams);
		Settings.streamSounds = true;
		new SoundPlayer();
		SoundPlayer.loadSound(4);
		assertNull(SoundPlayer.players[4]);
		assertEquals(3244, SoundPlayer.streams[4].available());
	}

	@Test
	public void requestedSoundStartsAtItsVolumeAndTheRequestIsCleared() throws Exception {
		start();
		assertEquals(3, play(3, 1, 80));
		assertEquals(-1, SoundPlayer.requestedSound);
		// DevicePlayer prints (length - position) / 1000, so this is a 200 ms sound started from
		// position 0.
		assertEquals("plays audio/wav, 200 ms, volume 80", speaker.toString().trim());
	}

	@Test
	public void soundWithRepeatCount0StartsAgainEachTimeItEnds() throws Exception {
		start();
		play(31, 0, 60);
		Thread.sleep(1000);
		// Three or more occurrences split the text into four or more pieces, so sound 31 started
		// at least three times within the second.
		assertTrue(speaker.toString().split("plays audio/midi").length > 3);
	}

	@Test
	public void loopingSoundRequestedAfterASoundHasEndedOrAgainWhileItPlaysStarts() throws Exception {
		start();
		play(3, 1, 80);
		// 300 ms outlasts the 200 ms of sound 3, so it has ended before 31 is requested.
		Thread.sleep(300);
		assertEquals(31, play(31, 0, 60));
		assertEquals(31, play(31, 0, 60));
	}

	@Test
	public void changePendingStopsTheSoundAndStartsTheNextEvenAfterAnIdWithNoSound() throws Exception {
		start();
		play(31, 0, 60);
		// Id 40 has no sound here, so nothing plays; the looping 31 is still stopped back to
		// PREFETCHED.
		assertEquals(-1, play(40, 1, 60));
		assertEquals(Player.PREFETCHED, SoundPlayer.players[31].getState());
		assertEquals(5, play(5, 1, 70));
	}

	@Test
	public void whilePausedNoSoundStartsAndTheMusicPlayingIsKept() throws Exception {
		start();
		play(32, 0, 60);
		SoundPlayer.paused = true;
		Thread.sleep(50);
		play(7, 1, 90);
		SoundPlayer.paused = false;
		Thread.sleep(100);
		assertEquals(-1, SoundPlayer.playingSound);
		assertFalse(speaker.toString().contains("volume 90"));
		assertEquals(32, SoundPlayer.pausedSound);
	}

	@Test
	public void isPlayingUntilTheSoundEndsWhenThePlayerStateIsChecked() throws Exception {
		start();
		play(3, 1, 80);
		assertTrue(SoundPlayer.isPlaying());
		Settings.checkPlayerState = false;
		assertFalse(SoundPlayer.isPlaying());
		Settings.checkPlayerState = true;
		// Past its 200 ms, DevicePlayer.getState turns STARTED into PREFETCHED.
		Thread.sleep(300);
		assertFalse(SoundPlayer.isPlaying());
	}

	@Test
	public void unloadSoundDropsThePreloadedPlayerAndIgnoresANegativeId() {
		new SoundPlayer();
		SoundPlayer.loadSound(3);
		SoundPlayer.unloadSound(-1);
		SoundPlayer.unloadSound(3);
		assertNull(SoundPlayer.players[3]);
	}

	@Test
	public void stoppingTheEngineEndsTheThreadAndReleasesThePlayer() throws Exception {
		start();
		play(31, 0, 60);
		SoundPlayer.running = false;
		thread.join(2000);
		assertFalse(thread.isAlive());
		assertNull(SoundPlayer.currentPlayer);
		assertEquals(Player.PREFETCHED, SoundPlayer.players[31].getState());
	}
}
