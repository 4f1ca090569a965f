/*
 * Keeps the marbles that roll along a level's path, built from quadratic Bezier segments, and
 * moves, inserts, matches and removes them. The list marbles is ordered by path index, from the
 * marble nearest the start at index 0 to the frontmost. Touching marbles sit 18 steps apart, and a
 * gap of more than 19 steps splits the list into chains. A shot joins through snapToTrack, which
 * animates it into a slot and calls collectMatches; that clears runs of three or more and queues
 * the front part to roll back through scheduleRelease, resolveReleases and applyBoosts. The screen
 * drives the per-tick methods, and start must run before any of them because it creates marbles.
 */
package com.mivinia.jungle.marble.blast.track;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.Point;
import com.mivinia.common.math.Bezier;
import com.mivinia.jungle.marble.blast.actors.Marble;
import com.mivinia.jungle.marble.blast.d.SoundManager;
import com.mivinia.jungle.marble.blast.game.LevelScreen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MarbleTrack {
	private LevelScreen screen;
	/**
	 * Stays null until start(); snapToTrack keeps the order by inserting before the first marble
	 * further along.
	 */
	Array<Marble> marbles;
	/**
	 * Passed to Bezier.computeSteps for every segment.
	 */
	private int subdivisions = 2;
	/**
	 * Count at which fillTrack stops adding marbles and reports the first phase done.
	 */
	private int capacity = 10;
	private int streak = 0;
	private int bestStreak = 0;
	private int doubleCombos = 0;
	/**
	 * Path index from which extendPath awards points; it is set to the last marble's index when a
	 * match clears the whole track.
	 */
	private int pathOffset = 0;
	/**
	 * New marbles appear here, and the next one is added once the rearmost has moved one spacing,
	 * to startIndex + 18.
	 */
	private int startIndex = 5;
	/**
	 * Marbles whose rear neighbour has the same color across a gap, waiting for resolveReleases to
	 * pull them back.
	 */
	private Array<Marble> pendingMarbles = new Array<>();
	/**
	 * Shot in flight mapped to the marble whose chain pullTargets pushes forward to make room; the
	 * insert action removes the entry.
	 */
	HashMap<Marble, Marble> targets = new HashMap<>();
	/**
	 * Recoil summed per released marble until it rejoins; two-thirds of it becomes a boost.
	 */
	private HashMap<Marble, Integer> pushCounts = new HashMap<>();
	/**
	 * Marble index mapped to remaining boost strength; applyBoosts spends 2 per tick.
	 */
	private HashMap<Integer, Integer> pendingBoosts = new HashMap<>();
	/**
	 * Points 0 and 1 of each entry are x and y; getStartPosition and getEndPosition also read
	 * point 2.
	 */
	Array<Array<Float>> path = new Array<>();
	/**
	 * Set by the delayed action in scheduleRelease; one flag serves every queued marble.
	 */
	private boolean awaitingRelease = false;
	/**
	 * Keeps extendPath calling finishLevel only once.
	 */
	private boolean reported = false;

	public MarbleTrack(LevelScreen screen, int capacity, Point[] points) {
		this.screen = screen;
		this.capacity = capacity;
		
		buildPath(points);
	}

	/**
	 * For n points this builds n - 2 segments, each using point i + 1 as control and midpoints of
	 * neighbouring points as ends, except that the first starts at points[0] and the last ends at
	 * the final point. With four points P0..P3, segment 0 runs from P0 via P1 to mid(P1,P2), and
	 * segment 1 runs from mid(P1,P2) via P2 to P3. Fewer than three points leave the path empty.
	 */
	private void buildPath(Point[] points) {
		path.clear();
		
		for (int i = 0; i < points.length - 2; i++) {
			Point start = null;
			if (i == 0)
				start = new Point(points[0].x, points[0].y);
			else
				start = new Point((points[i].x + points[i + 1].x) / 2, (points[i].y + points[i + 1].y) / 2);
			
			Point control = new Point(points[i + 1].x, points[i + 1].y);
			
			Point end = null;
			if (i <= points.length - 4)
				end = new Point((points[i + 1].x + points[i + 2].x) / 2, (points[i + 1].y + points[i + 2].y) / 2);
			else
				end = new Point(points[i + 2].x, points[i + 2].y);
			
			// nudge the control point when the three points are collinear
			if ((end.x - start.x) * (control.y - start.y) - (end.y - start.y) * (control.x - start.x) == 0) {
				control.x += 1;
				control.y += 1;
			}
			
			int steps = Bezier.computeSteps(start, control, end, subdivisions);
			if (steps == 0)
				System.out.println("steps:" + steps + " " + start + control + end);
			// pointAt is given only the step number, not the segment, so it is called right after
			// computeSteps for this segment.
			for (int s = 1; s <= steps; s++) {
				Array<Float> pathPoint = Bezier.pointAt((float) s);
				if (pathPoint != null)
					path.add(pathPoint);
			}
		}
	}

	/**
	 * Needs at least startIndex + 9 path points, since point 2 comes from eight steps further on.
	 */
	public final Array<Float> getStartPosition() {
		Array<Float> start = new Array<>();
		start.add(path.get(startIndex).get(0));
		start.add(path.get(startIndex).get(1));
		start.add(path.get(startIndex + 8).get(2));
		return start;
	}
	
	/**
	 * x and y come from six steps before the end, and point 2 from the last point.
	 */
	public final Array<Float> getEndPosition() {
		Array<Float> end = new Array<>();
		end.add(path.get(path.size - 6).get(0));
		end.add(path.get(path.size - 6).get(1));
		end.add(path.get(path.size - 1).get(2));
		return end;
	}
	
	/**
	 * Appends at the end of the list, so it is used only when the track is empty.
	 */
	private void spawnMarble() {
		Marble marble = screen.spawnMarble();
		marble.updatePosition(startIndex, path);
		marbles.add(marble);
		screen.addFlyingMarble(marble);
	}
	
	public final void start() {
		marbles = new Array<>();
		
		spawnMarble();
	}
	
	/**
	 * Opening phase. Each call pushes the rear chain 3 steps and feeds a new marble until capacity
	 * is reached or no moves remain.
	 */
	public final void fillTrack() {
		if (marbles.size < capacity && screen.hasMovesLeft()) {
			if (marbles.size == 0)
				spawnMarble();
			
			shiftChain(0, 3);
			
			// An exact test works because 3-step moves from startIndex 5 reach 23, which is
			// startIndex + 18, after six calls.
			if (marbles.get(0).getPathIndex() == startIndex + 18) {
				Marble marble = screen.spawnMarble();
				marbles.insert(0, marble);
				screen.addFlyingMarble(marble);
				marble.updatePosition(startIndex, path);
			}
		} else {
			screen.onFirstPhaseDone();
		}
	}

	/**
	 * Normal tick. The rear chain moves 2 steps while its front marble is in the first quarter of
	 * the path, otherwise 1. With a path of 2000 points, a front index below 500 gives 2.
	 */
	public final void advanceTrack() {
		if (marbles.size == 0 && screen.hasMovesLeft()) {
			spawnMarble();
		} else if (marbles.size != 0) {
			int tailIndex = findGapIndex(0);
			if (marbles.get(tailIndex).getPathIndex() < path.size / 4)
				shiftChain(0, 2);
			else
				shiftChain(0, 1);
			
			if (marbles.first().getPathIndex() >= startIndex + 18 && screen.hasMovesLeft()) {
				Marble marble = screen.spawnMarble();
				marbles.insert(0, marble);
				marble.updatePosition(startIndex, path);
				screen.addFlyingMarble(marble);
			}
		}
	}
	
	/**
	 * Returns the index just before the first gap of more than 19 steps after tailIndex, which is
	 * the front of that chain, or the last index if there is no gap.
	 */
	private int findGapIndex(int tailIndex) {
		int headIndex = marbles.size - 1;
		for (int i = tailIndex + 1; i < marbles.size; i++) {
			if (marbles.get(i).getPathIndex() - marbles.get(i - 1).getPathIndex() > 19) {
				headIndex = i - 1;
				break;
			}
		}
		return headIndex;
	}
	
	/**
	 * Gathers the chain forward from tailIndex, taking each neighbour within 18 steps and spacing
	 * closer ones out to exactly 18, then moves the whole chain by shift; a negative shift moves
	 * it back. With indices 10, 25 and 60 and a shift of 2, 25 becomes 28, 60 stays out, and the
	 * chain ends at 12 and 30.
	 */
	private void shiftChain(int tailIndex, int shift) {
		Array<Marble> packMembers = new Array<>();
		packMembers.add(marbles.get(tailIndex));
		int headIndex = tailIndex;
		while (headIndex < marbles.size - 1) {
			if (marbles.get(headIndex + 1).getPathIndex() - marbles.get(headIndex).getPathIndex() <= 18) {
				if (marbles.get(headIndex + 1).getPathIndex() - marbles.get(headIndex).getPathIndex() < 18)
					marbles.get(headIndex + 1).updatePosition(marbles.get(headIndex).getPathIndex() + 18, path);
				packMembers.add(marbles.get(headIndex + 1));
				headIndex++;
			} else {
				break;
			}
		}
		for (int i = 0; i < packMembers.size; i++)
			packMembers.get(i).updatePosition(packMembers.get(i).getPathIndex() + shift, path);
		
		// Checks the frontmost marble of the whole track, not just this chain, against 21 steps
		// before the end.
		if (marbles.get(marbles.size - 1).getPathIndex() >= path.size - 21) {
			screen.startFlashPhase();
		}
	}
	
	/**
	 * True also when the track is empty.
	 */
	public final boolean isColorMissing(int color) {
		boolean missing = true;
		for (int i = 0; i < marbles.size; i++) {
			if (marbles.get(i).getMarbleId() == color) {
				missing = false;
				break;
			}
		}
		return missing;
	}
	
	/**
	 * The action runs on the screen, so 0.4 s after any call, resolveReleases starts working on
	 * every queued marble.
	 */
	private void scheduleRelease(Marble marble) {
		pendingMarbles.add(marble);
		
		DelayAction delayAction = new DelayAction();
		delayAction.setTime(0.4f);
		
		screen.addAction(Actions.sequence(delayAction, new Action() {
			@Override
			public boolean act(float delta) {
				awaitingRelease = true;
				return true;
			}
		}));
	}
	
	/**
	 * Each tick, a queued marble with a same-colored rear neighbour moves its chain back by the
	 * gap minus 18, capped at 3 while the gap exceeds 21. A gap of 30 closes by 3 per tick down to
	 * 21, then 21 and 18. Marbles with a neighbour of another color are dropped from the queue.
	 */
	public final void resolveReleases() {
		if (awaitingRelease && pendingMarbles.size > 0) {
			Iterator<Marble> it = pendingMarbles.iterator();
			while (it.hasNext()) {
				Marble m = it.next();
				int i = marbles.indexOf(m, true);
				if (i - 1 >= 0) {
					if (m.getMarbleId() == marbles.get(i - 1).getMarbleId()) {
						int recoil = 0;
						if (m.getPathIndex() - marbles.get(i - 1).getPathIndex() > 21)
							recoil = 3;
						else
							recoil = m.getPathIndex() - marbles.get(i - 1).getPathIndex() - 18;
						
						if (!pushCounts.containsKey(m))
							pushCounts.put(m, recoil);
						else
							pushCounts.put(m, pushCounts.get(m) + recoil);
						
						shiftChain(i, -recoil);
						
						// Only the released chain moved, so the gap to marble i - 1 is now
						// measured after this tick's recoil.
						if (m.getPathIndex() - marbles.get(i - 1).getPathIndex() <= 18) {
							it.remove();
							if (pendingMarbles.size == 0)
								awaitingRelease = false;
							
							// Index i still holds m, since shiftChain moves marbles without
							// reordering them.
							int color = marbles.get(i).getMarbleId();
							
							// first marble of another color behind in the same chain, -1 if none
							int tailIndex = -1;
							// Scans back within the same chain and stops at a gap of more than 19.
							for (int j = i - 1; j >= 0; j--) {
								if (marbles.get(j + 1).getPathIndex() - marbles.get(j).getPathIndex() > 19)
									break;
								if (marbles.get(j).getMarbleId() != color) {
									tailIndex = j;
									break;
								}
							}
							
							// Both this and tailIndex are taken before collectMatches removes
							// marbles, so the boost keys refer to the old layout; applyBoosts
							// clamps them to the size.
							int headIndex = findGapIndex(i);
							int matched = collectMatches(i - 1, true);
							// A clear pushes back from the differently colored marble behind the
							// run, otherwise from the front of m's chain. Strength is two-thirds
							// of the total push: 9 becomes 18 / 3 = 6.
							if (matched >= 3) {
								if (tailIndex >= 0)
									pendingBoosts.put(tailIndex, (pushCounts.get(m) << 1) / 3);
							} else {
								if (headIndex >= 0)
									pendingBoosts.put(headIndex, (pushCounts.get(m) << 1) / 3);
							}
							
							pushCounts.remove(m);
						}
					} else {
						it.remove();
					}
				} else {
					// Cleared by a match, or now the rearmost: nothing to rejoin.
					it.remove();
				}
			}
			if (pendingMarbles.size == 0)
				awaitingRelease = false;
		}
	}
	
	/**
	 * Moves the chain ending at each key back 2 steps per tick. A strength of 6 runs as 6, 4 and
	 * 2, then the entry is removed, 6 steps in all.
	 */
	public final void applyBoosts() {
		if (pendingBoosts.size() != 0) {
			Iterator<Map.Entry<Integer, Integer>> it = pendingBoosts.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, Integer> boost = it.next();
				
				int index = boost.getKey();
				int speed = boost.getValue();
				
				if (index >= 0 && marbles.size != 0) {
					int next = index;
					if (index >= marbles.size)
						next = marbles.size - 1;
					
					Array<Marble> packMembers = new Array<>();
					packMembers.add(marbles.get(next));
					// Walks backward while neighbours are within 18 steps.
					while (next > 0) {
						if (marbles.get(next).getPathIndex() - marbles.get(next - 1).getPathIndex() <= 18) {
							packMembers.add(marbles.get(next - 1));
							next--;
						} else {
							break;
						}
					}
					for (int i = 0; i < packMembers.size; i++)
						packMembers.get(i).updatePosition(packMembers.get(i).getPathIndex() - 2, path);
				}
				
				if (speed - 2 <= 0)
					it.remove();
				else
					pendingBoosts.put(index, speed - 2);
			}
		}
	}
	
	/**
	 * Hits the first marble, rear to front, beyond startIndex + 15 whose centre is within 36 units
	 * of the shot, and returns false if there is none. The shot is backed off along its heading,
	 * then placed ahead of or behind that marble in whichever slot, 18 steps away, lies nearer.
	 */
	public final boolean snapToTrack(final Marble marble, float rotation) {
		boolean snapped = false;
		
		int index = -1;
		for (int i = 0; i < marbles.size; i++) {
			if (marbles.get(i).getPathIndex() >= startIndex + 15) {
				double distance = Math.sqrt(((marbles.get(i).getX() - marble.getX()) * (marbles.get(i).getX() - marble.getX()) + (marbles.get(i).getY() - marble.getY()) * (marbles.get(i).getY() - marble.getY())));
				if (distance <= 36.0) {
					index = i;
					break;
				}
			}
		}
		if (index != -1) {
			double distance = Math.sqrt(((marbles.get(index).getX() - marble.getX()) * (marbles.get(index).getX() - marble.getX()) + (marbles.get(index).getY() - marble.getY()) * (marbles.get(index).getY() - marble.getY())));
			// Backs off by the overlap: at a distance of 30 the shot moves 6 units against the
			// rotation.
			marble.setX(marble.getX() - (36.0f - (float) distance) * MathUtils.cosDeg(rotation));
			marble.setY(marble.getY() - (36.0f - (float) distance) * MathUtils.sinDeg(rotation));
			
			boolean ahead = false;
			
			// Near the start there is no slot behind, so the shot goes ahead; if there is no slot
			// ahead, it goes behind.
			if (marbles.get(index).getPathIndex() - 18 >= 0) {
				// When no slot exists ahead, ahead stays false and the shot goes behind.
				float xPrev = path.get(marbles.get(index).getPathIndex() - 18).get(0);
				float yPrev = path.get(marbles.get(index).getPathIndex() - 18).get(1);
				float distToPrev = (float) Math.sqrt(((marble.getX() - xPrev) * (marble.getX() - xPrev) + (marble.getY() - yPrev) * (marble.getY() - yPrev)));
				if (marbles.get(index).getPathIndex() + 18 < path.size) {
					float xNext = path.get(marbles.get(index).getPathIndex() + 18).get(0);
					float yNext = path.get(marbles.get(index).getPathIndex() + 18).get(1);
					float distToNext = (float) Math.sqrt(((marble.getX() - xNext) * (marble.getX() - xNext) + (marble.getY() - yNext) * (marble.getY() - yNext)));
					
					ahead = distToPrev > distToNext;
				}
			} else {
				ahead = true;
			}
			
			int newPathIndex;
			if (ahead) {
				newPathIndex = marbles.get(index).getPathIndex() + 18;
				
				// The next marble is recorded for pushing only when it is less than two spacings
				// ahead, so it would overlap the new slot.
				if (index + 1 < marbles.size && marbles.get(index + 1).getPathIndex() - marbles.get(index).getPathIndex() < 36) {
					targets.put(marble, marbles.get(index + 1));
				}
			} else if (index - 1 >= 0 && marbles.get(index).getPathIndex() - marbles.get(index - 1).getPathIndex() < 36) {
				newPathIndex = marbles.get(index - 1).getPathIndex() + 18;
				
				targets.put(marble, marbles.get(index));
			} else {
				// With no close marble behind, the shot takes the hit marble's own index and that
				// marble is pushed forward.
				newPathIndex = marbles.get(index).getPathIndex();
				
				targets.put(marble, marbles.get(index));
			}
			
			final int pathIndex = newPathIndex;
			float xNew = path.get(newPathIndex).get(0);
			float yNew = path.get(newPathIndex).get(1);
			
			MoveToAction moveAction = new MoveToAction();
			moveAction.setDuration(0.08f);
			moveAction.setPosition(xNew, yNew);
			
			marble.addAction(Actions.sequence(moveAction, new Action() {
				@Override
				public boolean act(float delta) {
					// insert before the first marble that is further along the path
					int insertIndex = marbles.size;
					for (int i = 0; i < marbles.size; i++) {
						if (marbles.get(i).getPathIndex() > pathIndex) {
							insertIndex = i;
							break;
						}
					}
						
					targets.remove(marble);
					marble.updatePosition(pathIndex, path);
					marbles.insert(insertIndex, marble);
					// A same-colored rear neighbour across a gap makes the new marble roll back to
					// it.
					if (insertIndex - 1 >= 0 && marbles.get(insertIndex - 1).getMarbleId() == marbles.get(insertIndex).getMarbleId() && marbles.get(insertIndex).getPathIndex() - marbles.get(insertIndex - 1).getPathIndex() > 19) {
						scheduleRelease(marbles.get(insertIndex));
					}
					// A same-colored front neighbour across a gap is queued to roll back onto the
					// new marble.
					if (insertIndex + 1 < marbles.size && marbles.get(insertIndex + 1).getMarbleId() == marbles.get(insertIndex).getMarbleId() && marbles.get(insertIndex + 1).getPathIndex() - marbles.get(insertIndex).getPathIndex() > 19) {
						scheduleRelease(marbles.get(insertIndex + 1));
					}
					collectMatches(insertIndex, true);
					return true;
				}
			}));
			
			snapped = true;
		}
		
		return snapped;
	}
	
	/**
	 * Runs each tick while shots are in flight. For each one it counts how many path steps ahead
	 * the target must move before that point is 36 units from the shot, then shifts the target's
	 * chain by that count; a shot farther than 36 units gives 0.
	 */
	public final void pullTargets() {
		if (targets.size() != 0) {
			Iterator<Map.Entry<Marble, Marble>> it = targets.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Marble, Marble> entry = it.next();
				Marble source = entry.getKey();
				Marble target = entry.getValue();
				
				boolean needsTracking = ((float) Math.sqrt(((source.getX() - target.getX()) * (source.getX() - target.getX()) + (source.getY() - target.getY()) * (source.getY() - target.getY())))) < 36.0f;
				
				int offset = 0;
				while (needsTracking && target.getPathIndex() + offset + 1 < path.size) {
					offset++;
					float xPrev = path.get(target.getPathIndex() + offset).get(0);
					float yPrev = path.get(target.getPathIndex() + offset).get(1);
					float distToPrev = (float) Math.sqrt(((source.getX() - xPrev) * (source.getX() - xPrev) + (source.getY() - yPrev) * (source.getY() - yPrev)));
					needsTracking = distToPrev < 36.0f;
				}

				int index = marbles.indexOf(target, true);
				if (index != -1)
					shiftChain(index, offset);
			}
		}
	}
	
	/**
	 * Ending phase. Walking front to back keeps indices valid while removing; marbles within 21
	 * steps of the end are removed, the rest move 12 steps, and onFlashPhaseDone runs when the
	 * list becomes empty.
	 */
	public final void trimEnded() {
		for (int i = marbles.size - 1; i >= 0; i--) {
			if (marbles.get(i).getPathIndex() > path.size - 21) {
				screen.getRoot().removeActor(marbles.get(i));
				marbles.removeIndex(i);
				if (marbles.size == 0)
					screen.onFlashPhaseDone();
			} else {
				marbles.get(i).updatePosition(marbles.get(i).getPathIndex() + 12, path);
			}
		}
	}
	
	public final void extendPath() {
		// Adds 10 points for each 18-step span from the last cleared position up to 21 steps
		// before the end, then reports to finishLevel once.
		if (pathOffset + 18 >= 0 && pathOffset + 18 < path.size - 21) {
			screen.score += 10;
			pathOffset += 18;
			screen.showScorePopup(10, path.get(pathOffset).get(0) + 10, path.get(pathOffset).get(1));
		} else if (!reported) {
			reported = true;
			screen.finishLevel();
		}
	}

	/**
	 * Gathers the run of visible marbles with index's color, forward then back. With bounds false
	 * it crosses gaps and only counts, so the resolveReleases and snapToTrack callers and the
	 * recursive check all get the run size back whether or not anything is cleared.
	 */
	private int collectMatches(int index, boolean bounds) {
		Array<Marble> matches = new Array<>();
		matches.add(marbles.get(index));
		int color = marbles.get(index).getMarbleId();
		int next = index + 1;
		while (next < marbles.size) {
			if (marbles.get(next).getMarbleId() == color && marbles.get(next).isVisible()) {
				if (marbles.get(next).getPathIndex() - marbles.get(next - 1).getPathIndex() <= 19) {
					matches.add(marbles.get(next));
					next++;
				} else {
					if (bounds)
						break;
					
					matches.add(marbles.get(next));
					next++;
				}
			} else {
				break;
			}
		}
		int prev = index - 1;
		while (prev >= 0) {
			if (marbles.get(prev).getMarbleId() == color && marbles.get(prev).isVisible()) {
				if (marbles.get(prev + 1).getPathIndex() - marbles.get(prev).getPathIndex() <= 19) {
					matches.add(marbles.get(prev));
					prev--;
				} else {
					if (bounds)
						break;
					
					matches.add(marbles.get(prev));
					prev--;
				}
			} else {
				break;
			}
		}
		// Index of the run's first marble, which after removal is the first marble past the hole.
		int bound = prev + 1;
		if (matches.size > 2 && bounds) {
			streak++;
			if (streak == 2)
				doubleCombos++;
			
			for (int i = 0; i < matches.size; i++) {
				Marble m = matches.get(i);
				
				// Worth grows with position and streak: three marbles at streak 1 give 10 + 20 +
				// 30 = 60, and at streak 2 they give 120.
				screen.score += (i + 1) * 10 * streak;
				if (m.getPathIndex() >= 0) {
					screen.showScorePopup(streak * ((i + 1) * 10), path.get(m.getPathIndex()).get(0), path.get(m.getPathIndex()).get(1) + 36);
					screen.showComboEffect(m.getMarbleId(), path.get(m.getPathIndex()).get(0), path.get(m.getPathIndex()).get(1));
				}
			}
			SoundManager.getInstance().playEffect(streak);
			
			// Every remaining marble is in the run, so the track is empty.
			if (marbles.size == matches.size) {
				screen.inputEnabled = false;
				pathOffset = marbles.get(marbles.size - 1).getPathIndex();
				screen.onSecondPhaseDone();
			}
			
			for (int i = 0; i < matches.size; i++) {
				screen.getRoot().removeActor(matches.get(i));
				marbles.removeValue(matches.get(i), true);
			}
			screen.handleMarbleHit(matches.get(0).getMarbleId());
			
			// When the marbles on either side of the hole share a color and closing it would make
			// three, the streak is kept for the match that resolveReleases triggers. The front
			// part is queued to roll back either way.
			if (bound - 1 >= 0 && bound < marbles.size && marbles.get(bound - 1).getMarbleId() == marbles.get(bound).getMarbleId()) {
				if (collectMatches(bound, false) < 3) {
					if (streak >= 3)
						MarbleGame.instance.logCombo(streak, 1);
					if (streak > bestStreak)
						bestStreak = streak;
					streak = 0;
				}
				scheduleRelease(marbles.get(bound));
			} else {
				if (streak >= 3)
					MarbleGame.instance.logCombo(streak, 1);
				if (streak > bestStreak)
					bestStreak = streak;
				streak = 0;
			}
		}
		return matches.size;
	}
	
	/**
	 * Updated only when a streak ends.
	 */
	public final int getBestStreak() {
		return bestStreak;
	}
	public final int getDoubleCombos() {
		return doubleCombos;
	}
}
