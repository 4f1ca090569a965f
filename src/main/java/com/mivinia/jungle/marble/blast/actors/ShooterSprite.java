/*
 * Draws up to two copies of the ballshooter region, each at the position and angle last given to
 * setFirst or setSecond. Both positions start at (-1, -1), so nothing is drawn until a setter is
 * called.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class ShooterSprite extends Actor {
   private float firstAngle;
   private float secondAngle = 0.0F;
   private TextureCache atlas = TextureCache.getInstance();
   private float firstY = -1.0F;
   private float firstX = -1.0F;
   private float secondX = -1.0F;
   private TextureRegion ballRegion;
   private float secondY = -1.0F;

   public ShooterSprite() {
      this.ballRegion = this.atlas.getRegion("ballshooter");
      this.setSize(this.ballRegion.getRegionWidth(), this.ballRegion.getRegionHeight());
      this.setOrigin(Align.center);
   }

   public final void setFirst(float x, float y, float angle) {
      this.firstAngle = angle;
      this.firstX = x;
      this.firstY = y;
   }

   public final void setSecond(float x, float y, float angle) {
      this.secondAngle = angle;
      this.secondX = x;
      this.secondY = y;
   }

   // A position of (-1, -1) means that sprite is not shown.
   @Override
   public final void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      // A copy is hidden only when both coordinates are -1, so a position like (-1, 50) is still
      // drawn.
      if(this.firstX != -1.0F || this.firstY != -1.0F) {
         // The lower-left corner is drawn at (x - 23, y - 34), and the angle rotates the region
         // around the actor's origin, which is its centre.
         batch.draw(this.ballRegion, this.firstX - 23.0F, this.firstY - 34.0F, this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), 1.0F, 1.0F, this.firstAngle);
      }

      if(this.secondX != -1.0F || this.secondY != -1.0F) {
         batch.draw(this.ballRegion, this.secondX - 23.0F, this.secondY - 34.0F, this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), 1.0F, 1.0F, this.secondAngle);
      }

   }
}
