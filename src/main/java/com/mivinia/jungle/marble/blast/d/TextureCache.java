/*
 * Loads one texture atlas on the first region lookup and caches each region by name in a map, so
 * repeat lookups skip the atlas search. reset disposes the atlas and drops the singleton. Regions
 * handed out before reset must not be drawn after it.
 */
package com.mivinia.jungle.marble.blast.d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;

public final class TextureCache {
	
	private static TextureCache instance = null;
	
	private TextureAtlas atlas;
	
	private HashMap<String, TextureRegion> regions;
	
	private TextureCache() {
		regions = new HashMap<String, TextureRegion>();
	}
	
	public static TextureCache getInstance() {
		if(instance == null) {
			instance = new TextureCache();
		}
		return instance;
	}
	
	public final TextureRegion getRegion(String id) {
		// A name that the atlas lacks is cached as null, so every later call for that name also
		// returns null.
		if(regions.containsKey(id)) return regions.get(id);
		if(atlas == null) {
			atlas = new TextureAtlas(Gdx.files.internal("images/mainscreen.atlas"));
			Texture t = atlas.getTextures().iterator().next();
			// Only the atlas's first texture gets nearest filtering.
			t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
		TextureRegion r = atlas.findRegion(id);
		regions.put(id, r);
		return r;
	}
	
	public static void reset() {
		if(instance != null && instance.atlas != null) instance.atlas.dispose();
		instance = null;
	}

}
