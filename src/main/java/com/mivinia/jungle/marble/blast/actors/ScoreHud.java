/*
 * Looks up four named regions in the shared TextureCache once, then draws them each frame in a row
 * at y 580 at their native pixel size. The positions are fixed: x 10, 190, 320 and 650, so moving
 * this actor has no effect.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class ScoreHud extends Actor {
   private TextureRegion scoreRegion;
   private TextureRegion levelRegion;
   private TextureRegion scoreTextRegion;
   private TextureRegion probgRegion;

   public ScoreHud() {
      TextureCache cache = TextureCache.getInstance();
      this.scoreRegion = cache.getRegion("score");
      this.levelRegion = cache.getRegion("leveltext");
      this.scoreTextRegion = cache.getRegion("scoretext");
      this.probgRegion = cache.getRegion("probg");
   }

   @Override
   public final void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      // The coordinates are absolute, so getX and getY are never read.
      batch.draw(this.scoreRegion, 320.0F, 580.0F, this.scoreRegion.getRegionWidth(), this.scoreRegion.getRegionHeight());
      batch.draw(this.scoreTextRegion, 190.0F, 580.0F, this.scoreTextRegion.getRegionWidth(), this.scoreTextRegion.getRegionHeight());
      batch.draw(this.levelRegion, 10.0F, 580.0F, this.levelRegion.getRegionWidth(), this.levelRegion.getRegionHeight());
      batch.draw(this.probgRegion, 650.0F, 580.0F, this.probgRegion.getRegionWidth(), this.probgRegion.getRegionHeight());
   }
}
