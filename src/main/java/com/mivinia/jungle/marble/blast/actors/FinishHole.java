/*
 * Draws up to two copies of the finish-hole sprite, each at its own point and rotation given
 * through setFirstHole and setSecondHole. The constructor takes the actor's size and centre origin
 * from the sprite, and both copies use them as their size and pivot. The actor's own position is
 * not used when drawing, so each hole lands wherever its setter put it.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class FinishHole extends Actor {
	/**
	 * Every coordinate starts at -1, so neither hole is drawn until its setter runs; a hole really
	 * placed at (-1, -1) would be skipped the same way.
	 */
	private float firstHoleX = -1;
	private float firstHoleY = -1;
	private float firstHoleRotation = 0;
	private float secondHoleX = -1;
	private float secondHoleY = -1;
	private float secondHoleRotation = 0;
	private TextureRegion holeRegion;
	
	public FinishHole() {
		TextureCache assets = TextureCache.getInstance();
		holeRegion = assets.getRegion("finishholl");

		// Size must be set before setOrigin so the centre origin comes from the sprite size;
		// both holes rotate about it.
		setSize(holeRegion.getRegionWidth(), holeRegion.getRegionHeight());
		setOrigin(Align.center);
	}
	
	public final void setFirstHole(float x, float y, float rotation) {
		firstHoleX = x;
		firstHoleY = y;
		firstHoleRotation = rotation;
	}
	
	public final void setSecondHole(float x, float y, float rotation) {
		secondHoleX = x;
		secondHoleY = y;
		secondHoleRotation = rotation;
	}

	@Override
	public final void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		
		// -1 in both coordinates means the hole is not set
		if (firstHoleX != -1 || firstHoleY != -1) {
			// The sprite is drawn at unit scale, its corner 22 pixels left of and below the stored
			// point, and rotated about the actor's origin; a hole set at (100, 200) has its corner
			// at (78, 178).
			batch.draw(holeRegion, firstHoleX - 22, firstHoleY - 22, getOriginX(),
				getOriginY(), getWidth(), getHeight(), 1, 1, firstHoleRotation);
		}
		
		if (secondHoleX != -1 || secondHoleY != -1) {
			batch.draw(holeRegion, secondHoleX - 22, secondHoleY - 22, getOriginX(),
				getOriginY(), getWidth(), getHeight(), 1, 1, secondHoleRotation);
		}
	}
}
