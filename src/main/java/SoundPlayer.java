import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {

	
	static int tickCount = 0;

	static int soundCount;

	static ByteArrayInputStream[] streams;
	/** Preloaded players, one per sound. */
	static Player[] players = new Player[36];
	static Player currentPlayer;

	/** Sound engine is running */
	static boolean running;
	
	static boolean paused;

	static boolean changePending;
	
	static boolean forceReload = false;

	/**
	 * Sound to play. While the thread runs and is not paused, it
	 * will start playing this sound
	 */
	static int requestedSound;

	/** Playing sound */
	static int playingSound;

	 static int pausedSound = -1;
	 
	 
	 static int repeatCount;

	static int volume;

	static boolean streamMode = false;
	

	SoundPlayer() {
		streamMode= Game.deviceModel==101 && Game.deviceVariant == 1;

		allocate(players.length);
	}

	/**
	 * Main method that runs while the sound engine is running.
	 */
	public final void run() {
		running = true;
		pausedSound = -1;
		while (running) {
			tickCount++;
			try {
				int lastEvent = requestedSound;
				final int repeat = repeatCount;
				final boolean changedSound = changePending;
				
				// The first playing sound above 29 seen while paused is recorded. It is kept until
				// pausedSound is reset.
				if (paused && playingSound >= 0 && pausedSound < 0 ){
					if (playingSound > 29){
						pausedSound = playingSound;
					}
				}
				
				// check whether the sound is running and we don't have a change pending
				// if change pending, we will probably start playback of the new sound, so don't override that

				if (currentPlayer != null && (!isPlaying()) && !changedSound && ((repeat < 0 && playingSound >= 0) || lastEvent == playingSound)) {
					
					// Setting lastEvent to the finished sound makes the start block below play it
					// again from the beginning.
					lastEvent = playingSound;

					try {
						currentPlayer.stop();
					} catch (Exception e) {
					}

					// Because && binds tighter than ||, this is true when every sound streams, or
					// when in streamMode and the id is above 29. Only such stream-built players
					// are closed. Preloaded players are just stopped so they can be reused.
					if (Settings.streamSounds || streamMode && playingSound>29){
						try {
							currentPlayer.setMediaTime(0);
						} catch (Exception e) {
						}
									
						try {
							currentPlayer.deallocate();
						} catch (Exception e) {
						}
						
						try {
							currentPlayer.close();
							currentPlayer = null;
						} catch (Exception e) {
						}
					}
					
					try	{Thread.sleep(10);}catch (Exception e){
					}
				}
				if (changedSound) {
					// release instruments
					if (currentPlayer != null && ((playingSound != lastEvent && lastEvent >= 0) || forceReload)) {
						
						forceReload = false;
						
						try {
							try {
								currentPlayer.stop();
							} catch (Exception e) {
							}
							if (Settings.streamSounds || streamMode && playingSound>29){	
										try {
											currentPlayer.setMediaTime(0);
										} catch (Exception e) {
										}
								
								try {
									currentPlayer.deallocate();
								} catch (Exception e) {
								}
								// a player built from a stream is closed as well when switching to another sound
								try {
									currentPlayer.close();
								} catch (Exception e) {
								}
							}
							currentPlayer = null;
							try {
								Thread.sleep(10);
							} catch (Exception e) {
							}
							
						} catch (Exception e) {
							changePending = false;
						}
					}
					// The flag is cleared only if the request is unchanged, so a switch requested meanwhile is not lost.
					if (lastEvent == requestedSound)
						changePending = false;
					// With playingSound and lastEvent at -1, nothing starts in this pass. The new
					// requestedSound starts on the next pass, with a fresh player unless it is the same sound.
					playingSound = -1;
					lastEvent = -1;
				}
				if (lastEvent != -1) {
					// If we're not paused, start the sound, else drop it.
					if (!paused) {
						try {
							// no player yet: take the preloaded one or build one from the stored stream
							if (currentPlayer == null) {
								// This is the inverse of the stream test, so preloaded ids come
								// from players and the rest get a new player from streams.
								if (!Settings.streamSounds && (!streamMode || lastEvent <=29))
									currentPlayer = players[lastEvent];
								else {
									
									// The stream is rewound so each new player reads the sound
									// data from its start.
									streams[lastEvent].reset();
									String type = "audio/midi";
									// Ids below 29 are WAV and the rest MIDI, the same split
									// loadSound uses.
									if (lastEvent < 29)
										type = "audio/wav";
									currentPlayer = Manager.createPlayer(streams[lastEvent], type);
								}
							}

							try {
								currentPlayer.realize();
							} catch (Exception e) {
							}
							try {
								currentPlayer.prefetch();
							} catch (Exception e) {
							}
							((VolumeControl) currentPlayer.getControl("VolumeControl")).setLevel(volume);

							currentPlayer.setMediaTime(0);
							currentPlayer.start();
							
							// give the player a moment to start
							try {
								Thread.sleep(10);
							} catch (Exception e) {
							}
							
							playingSound = lastEvent;
						} catch (Exception e) {
						}
					}

					// The request is cleared only if it is unchanged, so a sound requested
					// meanwhile is not lost.
					if (lastEvent == requestedSound)
						requestedSound = -1;
				}
				try	{Thread.sleep(5);}catch (Exception e){
				}
			} catch (Exception ex) {
				// the engine failed, reset playback.
				requestedSound = -1;
				releasePlayer(true);
			}
		}
		releasePlayer(true);
	}

	/**
	 * Stops the current player. If stopping fails or a reload is requested,
	 * the player is released as well.
	 */
	private static void releasePlayer(boolean requestReload) {
		changePending = false;
		if (playingSound == -1 || currentPlayer == null)
			return;

		// The id is kept because the stream test below needs it after playingSound is cleared.
		int releasedSound = playingSound;
		playingSound = -1;

		try {
			currentPlayer.stop();
		} catch (Exception e) {
			// stopping failed, release the player
			requestReload = true;
		}

		if (requestReload) {
			try {
				if (Settings.streamSounds || streamMode && releasedSound>29){
						currentPlayer.setMediaTime(0);
						currentPlayer.deallocate();
				}
			} catch (Exception e) {
			}
			try {
				if (Settings.streamSounds || streamMode && releasedSound>29){
					currentPlayer.close();
				}
			} catch (Exception e) {
			}

			currentPlayer = null;
		}
		try {
			Thread.sleep(5);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the sound thread to play a sound
	 * 
	 * @param soundId
	 *            - The id for the sound you'd like to play
	 * @param repeatCount 
	 */
	static void requestSound(final int soundId, boolean changePending, int repeatCount, int volume) {
		SoundPlayer.changePending = changePending;
		requestedSound = soundId;
		// A repeat count of 0 is stored as -1, which lets the loop below clean up a stopped player
		// and start its sound again.
		SoundPlayer.repeatCount = repeatCount == 0 ? -1 : repeatCount;
		SoundPlayer.volume = volume;
	}

	/**
	 * This reports true only when Settings.checkPlayerState is on and the player is STARTED.
	 * Otherwise it is always false.
	 */
	static boolean isPlaying() {
		boolean playing = false;

		if (playingSound == -1 || currentPlayer == null)
			return false;
		if (Settings.checkPlayerState) {
			playing = currentPlayer.getState() == Player.STARTED;
		}

		return playing;
	}

	/**
	 * Initializes resources for sound playback.
	 */
	private static void allocate(int itemCount) {
		requestedSound = -1;
		playingSound = -1;
		
			soundCount = itemCount;

			// streams exists only in these modes, matching the writes in loadSound.
			if ( Settings.streamSounds || streamMode ){
				streams = new ByteArrayInputStream[soundCount];
			}
	}

	/**
	 * Load one sound. If streaming, its data is kept in an array,
	 * else a player is created and stored
	 */
	static void loadSound(int soundId) {

		try {
			byte[] bs = Game.loadSoundData(soundId);
			// keep the data to stream from later
			if (Settings.streamSounds || streamMode   && soundId>29) {
				streams[soundId] = new ByteArrayInputStream(bs);
				return;
			}
			// build player
			String type = "audio/midi";
			if (soundId < 29)
				type = "audio/wav";
			players[soundId] = Manager.createPlayer(new ByteArrayInputStream(bs), type);

			players[soundId].realize();
		} catch (Exception ex) {
		}
		
	}

	/**
	 * This only drops a preloaded player. An id above 35 throws.
	 */
	static void unloadSound(int soundId) {
		if (soundId < 0)
			return;
		
		players[soundId] = null;
		System.gc();
	}

}
