/*
 * Gson fills this from a level JSON file, and LevelData.load then copies the fields out. A field
 * the JSON omits keeps its constructor default, and ballNum stays 0.
 */
package com.mivinia.jungle.marble.blast.level;

import com.mivinia.common.Point;

public class Levelgson {
	public int popNum;
	public int speed, num;
	
	public Point[] pos;
	
	public int shootType;
	public int ballNum;
	
	public Point[] rail1;
	public Point[] rail2;
	
	public Levelgson() {
		popNum = 5;
		speed = 50;
		num = 50;
		shootType = 0;
	}
	
	@Override
	public String toString() {
		return "Levelgson:" + popNum + "," + speed + "," + num + "," + pos + "," + shootType + "," + ballNum + "," + rail1 + "," + rail2;
	}
}
