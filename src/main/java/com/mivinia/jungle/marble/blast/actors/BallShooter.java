/*
 * A scene2d group that stacks a background, a rotating body and two marbles: a loaded one at x 30
 * and a queued one at x 70 that is drawn beneath the body. Before start, allowType must enable at
 * least one colour index that the level screen's randomColorIndex can return, because newBall
 * keeps drawing until it gets an enabled one. start fills both slots, fireBall hands the loaded
 * marble to the caller and moves the queued one up, and disallowType replaces any marble whose
 * colour has just been turned off. aimAt rotates the whole group around the pivot that setBounds
 * stores.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mivinia.jungle.marble.blast.game.LevelScreen;

public final class BallShooter extends Group {
   /**
    * The five typeNAllowed flags decide which colour indices newBall accepts, and all of them
    * start false.
    */
   private boolean type4Allowed = false;
   private LevelScreen screen;
   private Marble loaded;
   private boolean started = false;
   /**
    * A reused buffer, so aimAt creates no new vector on each call.
    */
   private Vector2 aimPoint = new Vector2();
   private ShooterBackground base;
   private Shooter body;
   private boolean type0Allowed = false;
   /**
    * The group's centre in its parent's coordinates, set only by setBounds, so until setBounds
    * runs aimAt measures from (0, 0).
    */
   private float pivotX = 0.0F;
   private Marble queued;
   private float pivotY = 0.0F;
   private boolean type1Allowed = false;
   private boolean type2Allowed = false;
   private boolean type3Allowed = false;

   public BallShooter(LevelScreen screen) {
      this.screen = screen;
      this.base = new ShooterBackground();
      this.addActor(this.base);
      this.body = new Shooter();
      // The body copies the background's size and centred origin, and the group then copies both,
      // so the group turns around the background's centre.
      this.body.setSize(this.base.getWidth(), this.base.getHeight());
      this.body.setOrigin(this.base.getWidth() / 2.0F, this.base.getHeight() / 2.0F);
      this.addActor(this.body);
      this.setSize(this.body.getWidth(), this.body.getHeight());
      this.setOrigin(this.body.getOriginX(), this.body.getOriginY());
   }

   public final void start() {
      this.queued = this.newBall();
      // With a group height of 100 this gives y 32, the same row that loadBall uses at x 30.
      this.queued.setPosition(70.0F, (this.getHeight() - 36.0F) / 2.0F);
      this.addActor(this.queued);
      // addActorBefore puts queued back in just below body in the draw order, so the body covers
      // it.
      this.addActorBefore(this.body, this.queued);
      // A fresh load adds the new marble last, so it is drawn above the body.
      this.loadBall(true);
      this.started = true;
   }

   public final void stop() {
      this.removeActor(this.loaded);
      this.removeActor(this.queued);
   }

   // Either creates a new loaded ball or promotes the queued one.
   private void loadBall(boolean fresh) {
      if(fresh) {
         this.loaded = this.newBall();
      } else {
         this.loaded = this.queued;
      }

      this.loaded.setPosition(30.0F, (this.getHeight() - 36.0F) / 2.0F);
      // Setting the scale to 0 and then scaling to 1 over 0.3 seconds makes the marble grow into
      // view.
      this.loaded.setScale(0.0F);
      this.loaded.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.3F)));
      if(fresh) {
         this.addActor(this.loaded);
      } else {
         // The promoted marble was below the body, and toFront moves it above.
         this.loaded.toFront();
      }

   }

   public final void swapBalls() {
      // The colour ids are swapped rather than the actors, so each marble stays in its slot, and
      // only the loaded one plays the grow animation again.
      int queuedId = this.queued.getMarbleId();
      this.queued.setMarbleId(this.loaded.getMarbleId());
      this.loaded.setMarbleId(queuedId);
      this.loaded.setScale(0.0F);
      this.loaded.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.3F)));
   }

   public final void resetAllowed() {
      // After this, newBall keeps looping until allowType enables a type again.
      this.type0Allowed = false;
      this.type1Allowed = false;
      this.type2Allowed = false;
      this.type3Allowed = false;
      this.type4Allowed = false;
   }

   public final void allowType(int type) {
      // Values outside 0 to 4 change nothing, and calling it again for the same type has no
      // further effect.
      if(type == 0) {
         this.type0Allowed = true;
      }

      if(type == 1) {
         this.type1Allowed = true;
      }

      if(type == 2) {
         this.type2Allowed = true;
      }

      if(type == 3) {
         this.type3Allowed = true;
      }

      if(type == 4) {
         this.type4Allowed = true;
      }

   }

   @Override
   public final void setBounds(float x, float y, float width, float height) {
      this.setX(x);
      this.setY(y);
      this.setWidth(width);
      this.setHeight(height);
      // For example, x 100 and width 80 give pivotX 140.
      this.pivotX = width / 2.0F + x;
      this.pivotY = height / 2.0F + y;
   }

   public final Marble fireBall() {
      // The fired marble is taken out of this group, so the caller has to place it somewhere else.
      Marble fired = this.loaded;
      this.removeActor(this.loaded);
      this.loadBall(false);
      this.queued = this.newBall();
      this.queued.setPosition(70.0F, (this.getHeight() - 36.0F) / 2.0F);
      this.queued.toFront();
      this.addActor(this.queued);
      this.addActorBefore(this.body, this.queued);
      return fired;
   }

   public final boolean isStarted() {
      return this.started;
   }

   // Rotates the shooter to face the given screen point.
   public final void aimAt(int screenX, int screenY) {
      this.aimPoint.set(screenX, screenY);
      this.aimPoint.set(this.screen.screenToStageCoordinates(this.aimPoint));
      float targetX = this.aimPoint.x;
      float targetY = this.aimPoint.y;
      // A target 50 straight above the pivot gives atan2(50, 0), which is 90 degrees, so the
      // rotation is 270.
      targetX -= this.pivotX;
      // Adding 180 turns the result half a turn, so a target straight to the right gives rotation
      // 180.
      this.setRotation(MathUtils.atan2(targetY - this.pivotY, targetX) * MathUtils.radiansToDegrees + 180.0F);
   }

   // Draws random colours until one that is currently allowed comes up.
   private Marble newBall() {
      Marble ball = null;

      while(ball == null) {
         int colorIndex;
         // Indices outside 0 to 4, or indices that are turned off, fall through with ball still
         // null, and the loop draws again.
         switch(colorIndex = this.screen.randomColorIndex()) {
         case 0:
            if(this.type0Allowed) {
               ball = new Marble(colorIndex);
            }
            break;
         case 1:
            if(this.type1Allowed) {
               ball = new Marble(colorIndex);
            }
            break;
         case 2:
            if(this.type2Allowed) {
               ball = new Marble(colorIndex);
            }
            break;
         case 3:
            if(this.type3Allowed) {
               ball = new Marble(colorIndex);
            }
            break;
         case 4:
            if(this.type4Allowed) {
               ball = new Marble(colorIndex);
            }
            break;
         default:
            break;
         }
      }

      return ball;
   }

   public final void disallowType(int type) {
      switch(type) {
      case 0:
         this.type0Allowed = false;
         break;
      case 1:
         this.type1Allowed = false;
         break;
      case 2:
         this.type2Allowed = false;
         break;
      case 3:
         this.type3Allowed = false;
         break;
      case 4:
         this.type4Allowed = false;
      }

      // If no type is still allowed, the current marbles stay as they are, because newBall could
      // never return.
      if(this.type0Allowed || this.type1Allowed || this.type2Allowed || this.type3Allowed || this.type4Allowed) {
         if(this.loaded.getMarbleId() == type) {
            this.removeActor(this.loaded);
            this.loadBall(true);
         }

         if(this.queued.getMarbleId() == type) {
            this.removeActor(this.queued);
            this.queued = this.newBall();
            this.queued.setPosition(70.0F, (this.getHeight() - 36.0F) / 2.0F);
            this.addActorBefore(this.body, this.queued);
         }
      }

   }
}
