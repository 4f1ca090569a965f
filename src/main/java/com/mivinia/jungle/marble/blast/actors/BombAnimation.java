/*
 * Draws one 36-by-36 frame of the bomb sprite sheet at the actor's position, at the frame's own
 * size, with callers choosing the frame through setRow and setColumn before it is drawn.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class BombAnimation extends Actor {
	private int column = 0, row = 0;
	private TextureRegion[][] frames;
	
	public BombAnimation() {
        // split cuts the region into a grid of 36-pixel cells indexed [row][column], so row and
        // column must stay inside that grid or draw throws an index exception.
        frames = TextureCache.getInstance().getRegion("ballbomb").split(36, 36);
	}

	public final void setColumn(int column) {
		this.column = column;
	}

	public final void setRow(int row) {
		this.row = row;
	}

	@Override
	public final void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);

		batch.draw(frames[row][column], getX(), getY(), 
			frames[row][column].getRegionWidth(), 
			frames[row][column].getRegionHeight());
	}
}
