/*
 * Draws the shooter's background sprite at the actor's position, at its natural size. The actor's
 * size and centre origin are set from the sprite, but draw itself ignores origin, scale and
 * rotation.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class ShooterBackground extends Actor {
	private TextureRegion backgroundRegion;
	
	public ShooterBackground() {
		TextureCache assets = TextureCache.getInstance();
		backgroundRegion = assets.getRegion("shooterbg");

		setSize(backgroundRegion.getRegionWidth(),
			backgroundRegion.getRegionHeight());
		// Integer division gives the centre, so an odd width of 75 gives origin x 37.
		setOrigin(backgroundRegion.getRegionWidth() / 2,
			backgroundRegion.getRegionHeight() / 2);
	}

	@Override
	public final void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);

		float drawX = getX();
		float drawY = getY();

		batch.draw(backgroundRegion, drawX, drawY);
	}
}
