/*
 * An actor that draws a horizontal slice of one texture region at its own x and y, ignoring its
 * size and colour. setTarget resets progress to 0 and stores the target. draw then reads the gap
 * between progress and target as a percentage, turns it into the width of the source rectangle,
 * and uses the full height of the region.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class RegionAnimation extends Actor {
   private int progress;
   private int targetValue;
   private Texture texture;
   private int regionWidth;
   private int scaledWidth;
   private int regionHeight;
   private int scaledHeight;
   private float scaleX;
   private float scaleY;
   private int startValue;
   private int maxValue;
   private int drawWidth;
   private int drawHeight;
   private int regionY;
   private int regionX;

   public RegionAnimation(TextureRegion region) {
      this.texture = region.getTexture();
      this.regionX = region.getRegionX();
      this.regionY = region.getRegionY();
      this.regionWidth = region.getRegionWidth();
      this.regionHeight = region.getRegionHeight();
      this.drawWidth = this.regionWidth;
      this.drawHeight = this.regionHeight;
      this.progress = 0;
      this.startValue = 0;
      this.targetValue = 100;
      this.maxValue = 100;
      this.scaledHeight = this.regionHeight;
      this.scaledWidth = this.regionWidth;
      // Both scale factors come out as 1 here, because the scaled sizes start equal to the region
      // sizes, and draw multiplies by them.
      this.scaleX = (float)this.scaledWidth / this.regionWidth;
      this.scaleY = (float)this.scaledHeight / this.regionHeight;
   }

   public final void setTarget(int start, int target) {
      this.progress = 0;
      this.targetValue = target;
   }

   // Draws the part of the region given by the percentage values.
   @Override
   public final void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      // With progress 0, target 40 and a region 200 wide, this gives 80 texels; a target of 150
      // would ask for 300, which is wider than the region.
      this.drawWidth = (int)(Math.abs(this.progress - this.targetValue) / 100.0F * this.regionWidth);
      // With maxValue 100, this is always the full region height.
      this.drawHeight = (int)(Math.abs(0 - this.maxValue) / 100.0F * this.regionHeight);
      int srcX = this.regionX + (int)(this.progress / 100.0F * this.regionX);
      int srcY = this.regionY + (int)(0.0F * this.regionY);
      this.scaledWidth = (int)(this.scaleX * this.drawWidth);
      this.scaledHeight = (int)(this.scaleY * this.drawHeight);
      // The source rectangle is given in texels, and the destination uses the scaled size, origin
      // 0, scale 1, no rotation and no flipping.
      batch.draw(this.texture, this.getX(), this.getY(), 0.0F, 0.0F, this.scaledWidth, this.scaledHeight, 1.0F, 1.0F, 0.0F, srcX, srcY, this.drawWidth, this.drawHeight, false, false);
   }
}
