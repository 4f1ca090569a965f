package com.mivinia.jungle.marble.blast.d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Lazily created singleton; the font is only read from disk when getFont() is first called.
 */
public final class FontCache {
	
	private static FontCache instance = null;
	
	private BitmapFont font;
	
	private FontCache() {
		
	}
	
	public static FontCache getInstance() {
		if(instance == null) {
			instance = new FontCache();
		}
		return instance;
	}
	
	public final BitmapFont getFont() {
		if(font == null) font = new BitmapFont(Gdx.files.internal("fonts/font32.fnt"), false);
		return font;
	}
	
	/**
	 * Disposes a loaded font and drops the singleton, so the next getInstance() and getFont() read
	 * the font file again.
	 */
	public static void reset() {
		if(instance != null && instance.font != null) instance.font.dispose();
		instance = null;
	}

}
