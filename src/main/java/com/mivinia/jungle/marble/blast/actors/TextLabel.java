/*
 * Shows a line of text in the shared font from FontCache, in the colour given to the constructor.
 * setText measures the string with a GlyphLayout and sizes the actor to it, and draw writes the
 * text at the actor's position.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.d.FontCache;

public final class TextLabel extends Actor {
	private BitmapFont font;
	private GlyphLayout layout = new GlyphLayout();
	private String text = "";
	private Color color;

	public TextLabel(Color color) {
		font = FontCache.getInstance().getFont();
		this.color = color;
	}

	public final void setText(String txt) {
		text = txt;
		layout.setText(font, text);
		// The actor's size follows the measured text, so it changes on each setText call; before
		// the first call the text is empty and the size stays unset.
		setSize(layout.width, layout.height);
	}

	@Override
	public final void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);

		// The colour is set again on each draw, because the font comes from a shared cache and
		// other users may have left a different colour on it.
		font.setColor(color);
		font.draw(batch, text, getX(), getY());
	}
}
