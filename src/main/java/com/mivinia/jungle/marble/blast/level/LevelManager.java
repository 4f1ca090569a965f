/*
 * Owns a LevelData for each level numbered 1 to 78 and saves and restores the player's progress on
 * them. The first getInstance call builds every entry, gives each its mode and offsets, then loads
 * every map file, so that call reads 78 JSON assets. Later calls return the same object.
 * loadProgress and saveProgress copy stars, bonus and lock state between the entries and the
 * "setting" preferences, keyed by level number. Level numbers are 1-based throughout, but
 * findFirstUnlocked returns a 0-based index.
 */
package com.mivinia.jungle.marble.blast.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public final class LevelManager {
	
	private static LevelManager instance = null;
	
	private HashMap<Integer, LevelData> levels;
	/**
	 * This sets the map size and the ranges used by unlockLevel, findFirstUnlocked and the
	 * progress loops. The setModeOffset list in getInstance must cover the same numbers.
	 */
	private static final int TOTAL_LEVELS = 78;
	
	/**
	 * Entries start with defaults only. getInstance configures and loads them.
	 */
	private LevelManager() {	
		levels = new HashMap<Integer, LevelData>();
		for(int i=0; i<TOTAL_LEVELS; i++) {
			levels.put(i+1, new LevelData(i+1));
		}
	}
	
	/**
	 * instance is assigned before the setup calls below, so each nested getInstance call returns
	 * the object being set up instead of recursing.
	 */
	public static LevelManager getInstance() {
		if(instance == null) {
			instance = new LevelManager();
			
			// Each level's setModeOffset must come before its load, because load adds the offsets
			// to the points. For example, level 1 moves every rail point by (0, -50).
			LevelManager.getInstance().getLevel(1).setModeOffset(1, 0, -50);
			LevelManager.getInstance().getLevel(2).setModeOffset(2, -20, -30);
			LevelManager.getInstance().getLevel(3).setModeOffset(2, -10, -40);
			LevelManager.getInstance().getLevel(4).setModeOffset(3, -40, -50);
			LevelManager.getInstance().getLevel(5).setModeOffset(2, -10, -50);
			LevelManager.getInstance().getLevel(6).setModeOffset(3, 0, 0);
			
			LevelManager.getInstance().getLevel(7).setModeOffset(2, -30, -40);
			LevelManager.getInstance().getLevel(8).setModeOffset(3, -30, -40);
			LevelManager.getInstance().getLevel(9).setModeOffset(3, -30, -40);
			LevelManager.getInstance().getLevel(10).setModeOffset(2, -30, -50);
			LevelManager.getInstance().getLevel(11).setModeOffset(2, -30, -50);
			LevelManager.getInstance().getLevel(12).setModeOffset(2, -40, -30);
			
			LevelManager.getInstance().getLevel(13).setModeOffset(1, -50, -40);
			LevelManager.getInstance().getLevel(14).setModeOffset(2, -40, -50);
			LevelManager.getInstance().getLevel(15).setModeOffset(3, -30, -40);
			LevelManager.getInstance().getLevel(16).setModeOffset(1, -30, -50);
			LevelManager.getInstance().getLevel(17).setModeOffset(2, -40, -40);
			LevelManager.getInstance().getLevel(18).setModeOffset(3, -40, -40);
			
			LevelManager.getInstance().getLevel(19).setModeOffset(2, -30, -50);
			LevelManager.getInstance().getLevel(20).setModeOffset(1, -30, -50);
			LevelManager.getInstance().getLevel(21).setModeOffset(3, -40, -40);
			LevelManager.getInstance().getLevel(22).setModeOffset(2, -30, -50);
			LevelManager.getInstance().getLevel(23).setModeOffset(1, -30, -30);
			LevelManager.getInstance().getLevel(24).setModeOffset(2, -30, -40);
			
			LevelManager.getInstance().getLevel(25).setModeOffset(3, -30, -40);
			LevelManager.getInstance().getLevel(26).setModeOffset(1, -30, -40);
			LevelManager.getInstance().getLevel(27).setModeOffset(2, -30, -40);
			LevelManager.getInstance().getLevel(28).setModeOffset(3, -30, -40);
			LevelManager.getInstance().getLevel(29).setModeOffset(1, -30, -40);
			LevelManager.getInstance().getLevel(30).setModeOffset(2, -10, -30);
			LevelManager.getInstance().getLevel(31).setModeOffset(3, -30, -40);
			LevelManager.getInstance().getLevel(32).setModeOffset(1, -10, -40);
			LevelManager.getInstance().getLevel(33).setModeOffset(2, 0, -20);
			LevelManager.getInstance().getLevel(34).setModeOffset(3, 0, -20);
			LevelManager.getInstance().getLevel(35).setModeOffset(1, 0, 0);
			LevelManager.getInstance().getLevel(36).setModeOffset(3, 0, -10);
			LevelManager.getInstance().getLevel(37).setModeOffset(2, 0, 0);
			LevelManager.getInstance().getLevel(38).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(39).setModeOffset(1, 0, 0);
			LevelManager.getInstance().getLevel(40).setModeOffset(3, 0, -20);
			LevelManager.getInstance().getLevel(41).setModeOffset(2, 0, -20);
			LevelManager.getInstance().getLevel(42).setModeOffset(1, 0, -10);
			LevelManager.getInstance().getLevel(43).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(44).setModeOffset(2, 0, -20);
			LevelManager.getInstance().getLevel(45).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(46).setModeOffset(1, 0, 0);
			LevelManager.getInstance().getLevel(47).setModeOffset(2, 0, -20);
			LevelManager.getInstance().getLevel(48).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(49).setModeOffset(1, 0, 0);
			LevelManager.getInstance().getLevel(50).setModeOffset(3, 0, -30);
			LevelManager.getInstance().getLevel(51).setModeOffset(2, 0, 0);
			LevelManager.getInstance().getLevel(52).setModeOffset(1, 0, 0);
			LevelManager.getInstance().getLevel(53).setModeOffset(3, 0, -10);
			LevelManager.getInstance().getLevel(54).setModeOffset(2, 0, 0);
			LevelManager.getInstance().getLevel(55).setModeOffset(3, 0, -20);
			LevelManager.getInstance().getLevel(56).setModeOffset(1, 0, -20);
			LevelManager.getInstance().getLevel(57).setModeOffset(2, 0, -10);
			LevelManager.getInstance().getLevel(58).setModeOffset(1, 0, 30);
			LevelManager.getInstance().getLevel(59).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(60).setModeOffset(2, 0, 10);
			LevelManager.getInstance().getLevel(61).setModeOffset(1, 0, 0);
			LevelManager.getInstance().getLevel(62).setModeOffset(3, 0, 10);
			LevelManager.getInstance().getLevel(63).setModeOffset(2, 0, 0);
			LevelManager.getInstance().getLevel(64).setModeOffset(1, 0, 30);
			LevelManager.getInstance().getLevel(65).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(66).setModeOffset(2, 0, 0);
			LevelManager.getInstance().getLevel(67).setModeOffset(1, 0, 20);
			LevelManager.getInstance().getLevel(68).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(69).setModeOffset(2, 0, 20);
			
			LevelManager.getInstance().getLevel(70).setModeOffset(1, 0, -10);
			LevelManager.getInstance().getLevel(71).setModeOffset(3, 0, 40);
			LevelManager.getInstance().getLevel(72).setModeOffset(2, 0, 0);
			LevelManager.getInstance().getLevel(73).setModeOffset(1, 0, -20);
			LevelManager.getInstance().getLevel(74).setModeOffset(3, 0, 0);
			LevelManager.getInstance().getLevel(75).setModeOffset(2, 0, 0);
			LevelManager.getInstance().getLevel(76).setModeOffset(1, 0, 0);
			LevelManager.getInstance().getLevel(77).setModeOffset(3, 0, 20);
			LevelManager.getInstance().getLevel(78).setModeOffset(2, 0, 20);
			
			// If a load throws, the exception leaves getInstance but instance stays assigned.
			// Later calls then return that object without retrying the remaining loads.
			for(int i=0; i<TOTAL_LEVELS; i++) {
				LevelManager.getInstance().getLevel(i+1).load();
			}
		}
		return instance;
	}
	
	/**
	 * Returns null for any number outside 1 to 78.
	 */
	public final LevelData getLevel(int x) {
		return levels.get(x);
	}
	
	/**
	 * Unlocks the level after x, so passing the level just finished opens the next one.
	 * getLevel(78) has no next level, so x = 78 does nothing.
	 */
	public final void unlockLevel(int x) {
		if(x+1 <= TOTAL_LEVELS) {
			levels.get(x+1).setLocked(false);
		}
	}
	
	/**
	 * True exactly for 1 to 78.
	 */
	public final boolean isValidLevelNum(int x) {
		return levels.containsKey(x);
	}
	
	/**
	 * Returns null after the last level, for example getNextLevel(78).
	 */
	public final LevelData getNextLevel(int x) {
		return levels.get(x+1);
	}
	
	/**
	 * Returns the 0-based index of the first locked level, which equals the 1-based number of the
	 * level before it. If levels 1 to 3 are open and 4 is locked, it returns 3. If no level is
	 * locked, it returns 78.
	 */
	public final int findFirstUnlocked() {
		for(int i=0; i<TOTAL_LEVELS; i++) {
			if(levels.get(i+1).isLocked()) return i;
		}
		return TOTAL_LEVELS;
	}
	
	/**
	 * Calls getInstance itself, so the first use also loads every map. Stars and bonus default to
	 * 0, and the lock flag defaults to true.
	 */
	public static void loadProgress() {
		Preferences prefs = Gdx.app.getPreferences("setting");
		for(int i=0; i<TOTAL_LEVELS; i++) {
			LevelData data = LevelManager.getInstance().getLevel(i+1);
			int stars = prefs.getInteger("star_" + (i+1), 0);
			int bonus = prefs.getInteger("bs_" + (i+1), 0);
			boolean locked = prefs.getBoolean("lock_" + (i+1), true);
			// For level 1 the lock flag comes from key "lock_0" with default false, replacing the
			// "lock_1" value read above. saveProgress writes only "lock_1" through "lock_78".
			if(i == 0) locked = prefs.getBoolean("lock_" + (i), false);
			
			// setBonus replaces the held bonus outright, unlike raiseBonus, which only raises it.
			data.setBonus(bonus);
			data.setLocked(locked);
			data.setStars(stars);
		}
	}

	/**
	 * Writes keys star_N, bs_N and lock_N for every N from 1 to 78 on each call.
	 */
	public static void saveProgress() {
		Preferences prefs = Gdx.app.getPreferences("setting");
		for(int i=0; i<TOTAL_LEVELS; i++) {
			LevelData data = LevelManager.getInstance().getLevel(i+1);
			prefs.putInteger("star_" + (i+1), data.getStars());
			prefs.putInteger("bs_" + (i+1), data.getBonus());
			prefs.putBoolean("lock_" + (i+1), data.isLocked());
		}
		// Preferences are only written to storage on flush, so the values above persist only after
		// this call.
		prefs.flush();
	}
}
