/*
 * Loads the background music and eight sound effects when the singleton is first requested, and
 * plays them on demand. A static enabled flag gates every play method, and switching it off also
 * tries to stop all of the sounds. Failures during playback or stopping are caught and ignored.
 * dispose releases the sounds and clears the singleton, so the next getInstance loads the files
 * again.
 */
package com.mivinia.jungle.marble.blast.d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public final class SoundManager {
	
	private static SoundManager instance = null;
	
	private Sound shootSound, combo1Sound, combo2Sound, combo3Sound, combo4Sound, combo5Sound, gameOverSound, gamePassSound;
	private Music bgMusic;
	/**
	 * This flag is static and public, so it can be read or written without an instance and it
	 * survives dispose. Writing it directly skips the stop calls that setEnabled makes.
	 */
	public static boolean enabled = true;
	
	public static SoundManager getInstance() {
		if(instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
	
	/**
	 * Exceptions thrown while loading are not caught here. If one is thrown, instance stays null
	 * and getInstance throws.
	 */
	private SoundManager() {
		bgMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/bg.mp3"));
		gameOverSound = Gdx.audio.newSound(Gdx.files.internal("sound/gameover.mp3"));
		gamePassSound = Gdx.audio.newSound(Gdx.files.internal("sound/gamepass.mp3"));
		combo1Sound = Gdx.audio.newSound(Gdx.files.internal("sound/combo1.mp3"));
		combo2Sound = Gdx.audio.newSound(Gdx.files.internal("sound/combo2.mp3"));
		combo3Sound = Gdx.audio.newSound(Gdx.files.internal("sound/combo3.mp3"));
		combo4Sound = Gdx.audio.newSound(Gdx.files.internal("sound/combo4.mp3"));
		combo5Sound = Gdx.audio.newSound(Gdx.files.internal("sound/combo5.mp3"));
		shootSound = Gdx.audio.newSound(Gdx.files.internal("sound/shoot.mp3"));
	}
	
	/**
	 * Codes 1 to 5 play the matching combo sound and code 10 plays the shot sound. Any other code
	 * plays nothing.
	 */
	public final void playEffect(int effectType) {
		if(enabled) {
			switch(effectType) {
				case 1: try{ combo1Sound.play(); }catch(Exception ec) {} break;
				case 2: try{ combo2Sound.play(); }catch(Exception ec) {} break;
				case 3: try{ combo3Sound.play(); }catch(Exception ec) {} break;
				case 4: try{ combo4Sound.play(); }catch(Exception ec) {} break;
				case 5: try{ combo5Sound.play(); }catch(Exception ec) {} break;
				case 10: try{ shootSound.play(); }catch(Exception ec) {} break;
			}
		}
	}
	
	public final void playBgMusic() {
		if(enabled) {
			try{ bgMusic.play(); bgMusic.setLooping(true);}catch(Exception ec) {}
		}
	}
	
	public final void playGamePass() {
		if(enabled) {
			try{ gamePassSound.play(); }catch(Exception ec) {}
		}
	}

	public final void playGameOver() {
		if(enabled) {
			try{ gameOverSound.play(); }catch(Exception ec) {}
		}
	}
	
	/**
	 * Switching back on only sets the flag. The background music stays stopped until playBgMusic
	 * is called again.
	 */
	public final void setEnabled(boolean en) {
		enabled = en;
		if(!en) {
			try {
				shootSound.stop();
				combo1Sound.stop();
				combo2Sound.stop();
				combo3Sound.stop();
				combo4Sound.stop();
				combo5Sound.stop();
				bgMusic.stop();
				gameOverSound.stop();
				gamePassSound.stop();
			}catch(Exception e) {
				
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * All releases share one try block, so instance is cleared only if every release succeeds.
	 * This object must not be used afterwards.
	 */
	public final void dispose() {
		try {
			shootSound.dispose();
			combo1Sound.dispose();
			combo2Sound.dispose();
			combo3Sound.dispose();
			combo4Sound.dispose();
			combo5Sound.dispose();
			bgMusic.dispose();
			gamePassSound.dispose();
			gameOverSound.dispose();
			instance = null;
		}catch(Exception e){}
	}

}
