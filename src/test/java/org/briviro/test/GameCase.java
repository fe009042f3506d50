/*
 * Holds the shared setup and tap routes for the game tests. Statics outlive an activity, so
 * newGame rewrites the static GCanvas fields before every test to keep one test from carrying into
 * the next, then opens a fresh activity. The helpers turn menu items, board squares and soft keys
 * into screen coordinates.
 */
package org.briviro.test;

import static org.briviro.test.Start.tap;

import android.graphics.Bitmap;

import java.util.Arrays;

import org.briviro.core.ds.BriviroActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/**
 * 测试的共同部分:每个测试从新装的游戏开始(静态状态还原),以及常用的点击路线
 */
@RunWith(GameRunner.class)
public abstract class GameCase {

	ActivityController<BriviroActivity> game;

	@Before
	public void newGame() {
		GCanvas.state = GCanvas.GAME_CG;
		GCanvas.frame = 10;
		GCanvas.menuIndex = 0;
		GCanvas.gameType = 0;
		GCanvas.name_point = 0;
		GCanvas.levelIndex = 0;
		GCanvas.currentLevel = 0;
		GCanvas.changeChess = 0;
		GCanvas.Hint = true;
		GCanvas.isHard = false;
		GCanvas.optionOn = false;
		GCanvas.winlok = false;
		Arrays.fill(GCanvas.load, true);
		Arrays.fill(GCanvas.Win, 0);
		Arrays.fill(GCanvas.Lost, 0);
		for (int i = 0; i < 4; i++) {
			GCanvas.Hero_name[i] = "存档" + (i + 1);
		}
		BriviroActivity.isPause = false;
		Sprites.resetUnits();
		game = Start.open();
	}

	/** 从标题画面进入主菜单 */
	static void toMenu() {
		tap(240, 400);
	}

	/** 主菜单第i项 */
	static void menu(int i) {
		// Items are 70 apart from y = 512, so menu(3) taps y = 722.
		tap(376, 512 + 70 * i);
	}

	/** 游戏中菜单第i项 */
	static void playMenu(int i) {
		tap(240, 305 + 70 * i);
	}

	/** 从标题选模式(0普通 1残局)和存档slot,一直到对局 */
	static void toPlay(int mode, int slot) {
		toMenu();
		menu(0);
		tap(233, 254 + 64 * mode);
		// The first tap selects the slot at x = 140 + 65 * slot and the second tap uses it; slot 2
		// taps x = 270.
		tap(140 + 65 * slot, 227);
		tap(140 + 65 * slot, 227);
		Start.frames(6000);
	}

	/** 点棋盘上的格子(列c,行r) */
	static void square(int c, int r) {
		// Squares are 51 apart, starting from the point 35,199 for column 1, row 1, so square(2,8)
		// taps 86,556.
		tap(35 + (c - 1) * 51, 199 + (r - 1) * 51);
	}

	/** 左软键与右软键 */
	static void leftSoft() {
		tap(80, 808);
	}

	static void rightSoft() {
		tap(400, 808);
	}

	/** 摆一个局面:{棋子,列,行}... */
	static void position(int... t) {
		for (int[] q : Board.ChessOne) {
			// Pieces not named in t keep 0,0, so position() with no arguments clears every piece.
			q[0] = q[1] = 0;
		}
		for (int i = 0; i < t.length; i += 3) {
			Board.ChessOne[t[i]][0] = t[i + 1];
			Board.ChessOne[t[i]][1] = t[i + 2];
		}
		GCanvas.board.restoreBoard();
	}

	/** 全部棋子的位置 */
	static String board() {
		return Arrays.deepToString(Board.ChessOne);
	}

	/** 关掉再重新打开游戏,如同进程重新开始:回到标题画面,内存里的胜负与名字清空 */
	void reopen() {
		game.pause().stop().destroy();
		GCanvas.state = GCanvas.GAME_CG;
		BriviroActivity.isPause = false;
		Arrays.fill(GCanvas.Win, 0);
		Arrays.fill(GCanvas.Lost, 0);
		Arrays.fill(GCanvas.Hero_name, "");
		game = Start.open();
	}

	/** 屏幕(480x848)上一点的颜色 */
	static int pixel(int x, int y) {
		Bitmap b = Start.snapshot();
		// Scales a screen point to the snapshot bitmap, whose size may differ from ScreenX by
		// ScreenY.
		return b.getPixel(x * b.getWidth() / GCanvas.ScreenX, y * b.getHeight() / GCanvas.ScreenY);
	}
}
