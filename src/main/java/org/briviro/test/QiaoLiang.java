/*
 * Static holders for the hosting activity, set in BriviroActivity.onCreate, and the game canvas.
 */
package org.briviro.test;

import org.briviro.core.ds.BriviroActivity;

/**
 * 游戏与 Android 之间的桥
 */
public class QiaoLiang {

	public static GCanvas myGame;

	public static BriviroActivity Activity;

	public static BriviroActivity getActivity() {
		return Activity;
	}
}
