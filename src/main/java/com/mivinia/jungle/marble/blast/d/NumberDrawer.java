/*
 * Draws the absolute value of an integer as a row of digit images cut from one sheet. Each digit
 * fills a 25 by 36 cell, placed left to right from x.
 */
package com.mivinia.jungle.marble.blast.d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class NumberDrawer {
	
	private TextureRegion[][] regions;
	private int cellWidth, cellHeight;
	
	public NumberDrawer(TextureRegion texture, int rows, int columns) {
		regions = texture.split(25, 36);
		cellWidth = 25;
		cellHeight = 36;
	}
	
	public final void drawNumber(Batch batch, int number, float x, float y) {
		String numberStr = "" + Math.abs(number);
		int index = 0;
		for(int i=0; i<numberStr.length(); i++) {
			int curr = Integer.parseInt(""+numberStr.charAt(i));
			// Digit d comes from column d of the sheet's top row, so 42 draws columns 4 and 2 at x
			// and x+25.
			batch.draw(regions[index][curr], x + cellWidth*i, y, cellWidth, cellHeight);
		}
	}

}
