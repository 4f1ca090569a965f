/*
 * Draws the shooter sprite at its natural size, offset 16 right and 23 up from the actor's
 * position, without using the actor's scale or rotation.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class Shooter extends Actor {
	private TextureRegion shooterRegion;
	
	public Shooter() {
		TextureCache assets = TextureCache.getInstance();
		shooterRegion = assets.getRegion("shooter");
	}

	@Override
	public final void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		
		float drawX = getX();
		float drawY = getY();

		batch.draw(shooterRegion, drawX + 16, drawY + 23);
	}
}
