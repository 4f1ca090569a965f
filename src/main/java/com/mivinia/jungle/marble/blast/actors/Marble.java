/*
 * Actor for one coloured marble on the track. setMarbleId picks the texture named "b" followed by
 * the id, and updatePosition copies x, y and rotation from a precomputed path entry. The marble is
 * 36 by 36 and is drawn scaled and rotated about its centre.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class Marble extends Actor {
	private TextureRegion region;
	private int pathIndex;
    private int marbleId;

    public final int getMarbleId() {
        return marbleId;
    }

    public final void setMarbleId(int marbleId) {
        this.marbleId = marbleId;
        // For example id 3 looks up the region "b3"; changing the id swaps the texture at once.
        region = TextureCache.getInstance().getRegion("b" + marbleId);
    }

    public Marble(int marbleId) {
        setMarbleId(marbleId);
		setSize(36, 36);
		// Must come after setSize: the centre is resolved against the current size, giving
		// origin 18, 18.
		setOrigin(Align.center);
	}

	public final int getPathIndex() {
		return pathIndex;
	}
	
	// Each path entry holds x, y and rotation; the first five entries are kept hidden.
	public final void updatePosition(int pathIndex, Array<Array<Float>> path) {
		// The index is stored even when the marble ends up hidden, so getPathIndex reports where
		// the marble is along the path, including positions past its end.
		this.pathIndex = pathIndex;
		// An index of path.size or more is past the end and hides the marble too; with a 100-entry
		// path, indexes 5 to 99 are visible.
		if (pathIndex >= path.size || pathIndex < 5) {
			setVisible(false);
		} else {
			setX(path.get(pathIndex).get(0));
			setY(path.get(pathIndex).get(1));
			setRotation(path.get(pathIndex).get(2));
			setVisible(true);
		}
	}

	@Override
	public final void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		
		// The draw uses the actor's origin, scale and rotation, so the rotation from the path
		// turns the sprite about its centre (18, 18).
		batch.draw(region, getX(), getY(), getOriginX(), 
			getOriginY(), getWidth(), getHeight(), getScaleX(), 
			getScaleY(), getRotation());
	}
}
