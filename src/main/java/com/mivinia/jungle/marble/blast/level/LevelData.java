/*
 * Holds one level's map and tuning values read from a JSON asset, together with the player's
 * progress on that level (stars, bonus, lock state). The constructor fills in defaults.
 * setModeOffset must run before load, because load adds the offsets to the parsed points. load
 * never touches the progress fields, which callers set.
 */
package com.mivinia.jungle.marble.blast.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.Gson;
import com.mivinia.common.Point;

public final class LevelData {
	
	/**
	 * Level Number
	 */
	private int level;
	
	private int popNum;
	
	private int speed;
	
	private int num, ballNum;
	
	private int shootType;
	
	private Point[] pos;
	private Point[] rail1;
	private Point[] rail2;
	private int stars;
	private boolean locked;
	private int bonus, maxBonus;
	
	private int mode;
	public int offsetX;
	public int offsetY;
	
	/**
	 * These values stand until load replaces them. pos and both rails stay null until then.
	 */
	public LevelData(int levelNum) {
		level = 1;
		popNum = 5;
		speed = 50;
		num = 100;
		ballNum = 4;
		shootType = 0;
		
		stars = 0;
		locked = false;
		bonus = 0;
		maxBonus = 0;
		mode = 1;
		offsetX = 0; offsetY=0;
		this.level = levelNum; 
	}
	
	/**
	 * Reads maps/levelN.json for this level's number through Levelgson and copies out every map
	 * field. A field the JSON omits takes Levelgson's default, for example num 50 rather than this
	 * class's 100, or ballNum 0.
	 */
	public final void load() {
		FileHandle jsonFile = Gdx.files.internal("maps/level"+level+".json");
		Gson json = new Gson();
		
		Levelgson levelData = json.fromJson(jsonFile.readString(), Levelgson.class);
		
		speed = levelData.speed;
		num = levelData.num;
		popNum = levelData.popNum;
		pos = levelData.pos;
		rail1 = levelData.rail1;
		rail2 = levelData.rail2;
		ballNum = levelData.ballNum;
		shootType = levelData.shootType;
		
		// Either rail may be absent from the file, and an absent rail stays null.
		if(rail1 != null) {
			for(int i=0; i<rail1.length; i++) {
				rail1[i].x += offsetX;
				rail1[i].y +=  offsetY;
			}
		}
		
		if(rail2 != null) {
			for(int i=0; i<rail2.length; i++) {
				rail2[i].x += offsetX;
				rail2[i].y +=  offsetY;
			}
		}
		// For shoot type 1, pos is left unshifted and may be absent. Every other type shifts pos,
		// so the file must supply it.
		if(shootType == 1) return;
		for(int i=0; i<pos.length; i++) {
			pos[i].x += offsetX;
			pos[i].y += offsetY;
		}
	}

	public final int getBallNum() {
		return ballNum;
	}

	public final int getShootType() {
		return shootType;
	}

	/**
	 * Keeps the largest value ever passed and ignores smaller ones. LevelManager neither saves nor
	 * restores maxBonus.
	 */
	public final void setMaxBonus(int maxBonus) {
		if(maxBonus > this.maxBonus) {
			this.maxBonus = maxBonus;
		}
	}
	
	/**
	 * Unlike setBonus, this only raises the value. With 300 stored, raiseBonus(200) leaves 300 and
	 * raiseBonus(450) stores 450.
	 */
	public final void raiseBonus(int bonus) {
		if(bonus > this.bonus) {
			this.bonus = bonus;
		}
	}
	
	public final int getMode() {
		return mode;
	}

	/**
	 * Sets the mode and the offsets that load() adds to the map points.
	 */
	public final void setModeOffset(int mode, int offX, int offY) {
		this.mode = mode;
		this.offsetX = offX;
		this.offsetY = offY;
	}
	
	public final int getStars() {
		return stars;
	}

	public final void setStars(int stars) {
		this.stars = stars;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public final int getBonus() {
		return bonus;
	}

	public final void setBonus(int bonus) {
		this.bonus = bonus;
	}
	
	public final int getPopNum() {
		return popNum;
	}
	
	/**
	 * Divides the file's speed by 1000, so the default 50 gives 0.05.
	 */
	public final float getSpeedSeconds() {
		return speed / 1000f;
	}

	public final int getLevelNum() {
		return level;
	}

	public final int getNum() {
		return num;
	}

	public final Point[] getPos() {
		return pos;
	}

	public final Point[] getRail1() {
		return rail1;
	}

	public final Point[] getRail2() {
		return rail2;
	}

}
