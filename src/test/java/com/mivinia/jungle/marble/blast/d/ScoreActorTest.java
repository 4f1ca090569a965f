/*
 * Checks how ScoreActor renders a score by recording which digit regions it hands to a Batch. The
 * helper drawn sets the score, then draws with a proxy Batch that maps each region passed as a
 * first argument back to its index in the actor's regions table. The returned string therefore
 * lists the drawn digits in draw order.
 */
package com.mivinia.jungle.marble.blast.d;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.host.GameHost;
import com.mivinia.jungle.marble.blast.GameTest;

import org.junit.Test;

import java.lang.reflect.Proxy;

public class ScoreActorTest extends GameTest {

    /** The digits the actor draws for a score. */
    private static String drawn(ScoreActor actor, int score) {
        actor.setScore(score);
        // Row 0 of the private regions grid is taken as the ten digit regions, indexed 0 to 9.
        TextureRegion[][] digits = get(actor, "regions");
        StringBuilder b = new StringBuilder();
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[]{Batch.class},
                (proxy, method, args) -> {
                    for (int d = 0; d < 10; d++) {
                        // Every Batch method call lands here. A call appends digit d only when its
                        // first argument is the very same object as regions[0][d].
                        if (digits[0][d] == args[0]) {
                            b.append(d);
                        }
                    }
                    return null;
                });
        actor.draw(batch, 1);
        return b.toString();
    }

    @Test
    public void theScoreShowsAsSixDigitsPaddedWithZeros() {
        host = GameHost.start();
        ScoreActor actor = new ScoreActor(TextureCache.getInstance().getRegion("scorenumber"), 50, 55);
        // A score always shows as exactly six digits: 42 becomes 000042. A negative score such as
        // -5 draws as 000000, the same as zero.
        assertEquals("000042", drawn(actor, 42));
        assertEquals("012345", drawn(actor, 12345));
        assertEquals("123456", drawn(actor, 123456));
        assertEquals("000000", drawn(actor, 0));
        assertEquals("000000", drawn(actor, -5));
    }
}
