/*
 * A scene2d actor that draws the stored score as six digit images from a sheet cut into 50 by 55
 * cells, starting at the actor's position. setScore only stores the value, and the digit string is
 * rebuilt on every draw.
 */
package com.mivinia.jungle.marble.blast.d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ScoreActor extends Actor {
	
	private TextureRegion[][] regions;
	private int cellWidth, cellHeight;
	
	private int score;
	
	public ScoreActor(TextureRegion texture, int rows, int columns) {
		super();
		score = 0;
		regions = texture.split(50, 55);
		cellWidth = 50;
		cellHeight = 55;
	}
	
	public final void setScore(int score) {
		this.score = score;
	}
	
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		int num = score;
		
		float x = getX(), y = getY();
		
		// Left-pad the score with zeros to six digits
		String prefix = "";
		// For example, 42 gets prefix "0000" and draws 000042, while 100000 or more gets no prefix
		// and draws all of its digits.
		if(num > 0 && num <= 9) prefix = "00000";
		else if(num >= 10 && num <= 99) prefix = "0000";
		else if(num >= 100 && num <= 999) prefix = "000";
		else if(num >= 1000 && num <= 9999) prefix = "00";
		else if(num >= 10000 && num <= 99999) prefix = "0";
		
		
		String numberStr = prefix + Math.abs(num);
		// Zero and every negative score draw as 000000.
		if(num <= 0) {
			numberStr = "000000";
		}
		
		int index = 0;
		for(int i=0; i<numberStr.length(); i++) {
			int curr = Integer.parseInt(""+numberStr.charAt(i));
			// Digit d uses column d of the top row of cells, so the sheet must hold 0 to 9 in
			// order there.
			batch.draw(regions[index][curr], x + cellWidth*i, y, cellWidth, cellHeight);
		}
	}

}
