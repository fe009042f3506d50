/*
 * Entry point: constructing it creates the GCanvas, and exitGame ends the hosting activity.
 */
package org.briviro.test;

/**
 * 游戏入口:创建画布
 */
public class GameMIDlet {

	public GameMIDlet() {
		new GCanvas(this);
	}

	/**
	 * 退出游戏:结束 activity
	 */
	public static void exitGame() {
		QiaoLiang.Activity.finish();
	}
}
