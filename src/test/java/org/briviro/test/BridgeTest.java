/*
 * Drives the running game through taps and checks the static fields of GCanvas and BriviroActivity
 * after each step. Every test starts on the title state set by GameCase.newGame and walks the
 * menus with the shared tap helpers. savesOutliveTheActivity relies on reopen clearing memory, so
 * only stored data can pass it.
 */
package org.briviro.test;

import static org.briviro.test.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.cmgame.billing.api.GameInterface;

import org.briviro.core.TianTianZhongGuoXiangQi.R;
import org.briviro.core.ds.BriviroActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 启动、退出、帮助、商店、名字输入、暂停与存档:经由 BriviroActivity 和 GCanvas
 */
public class BridgeTest extends GameCase {

	@Test
	public void titleTapOpensMainMenu() {
		assertEquals(GCanvas.GAME_CG, GCanvas.state);
		Start.frames(30000);
		toMenu();
		assertEquals(GCanvas.GAME_MENU, GCanvas.state);
	}

	@Test
	public void exitAsksAndOnlyYesEnds() {
		toMenu();
		// menu(4) taps y = 512 + 70 * 4 = 792, the exit item; the negative button must leave the
		// activity running.
		menu(4);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.frames(100);
		assertFalse(game.get().isFinishing());
		menu(4);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.frames(100);
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();
		assertFalse(GCanvas.board.music_4.isPlaying());
	}

	@Test
	public void helpReturnsToWhereItWasOpened() {
		toMenu();
		menu(2);
		assertEquals(GCanvas.GAME_HELP, GCanvas.state);
		rightSoft();
		assertEquals(GCanvas.GAME_MENU, GCanvas.state);
		toPlay0();
		// Help opened from the in-game menu must return to GAME_PLAY_MENU, not to the main menu.
		leftSoft();
		playMenu(1);
		assertEquals(GCanvas.GAME_HELP, GCanvas.state);
		rightSoft();
		assertEquals(GCanvas.GAME_PLAY_MENU, GCanvas.state);
	}

	/** 主菜单→开始游戏→普通模式→存档1 */
	private static void toPlay0() {
		menu(0);
		tap(233, 254);
		// One tap starts the game because newGame leaves name_point at 0, so slot 1 is already
		// selected.
		tap(140, 227);
		Start.frames(6000);
		assertEquals(GCanvas.GAME_PLAY, GCanvas.state);
	}

	@Test
	public void shopAddsGoldOnlyWhenPaid() {
		toMenu();
		menu(3);
		tap(320, 290);
		// changeChess is read back through load(), so the test checks the stored count. The stub
		// fails the first purchase, and only the paid one adds 20.
		QiaoLiang.myGame.load();
		assertEquals(0, GCanvas.changeChess);
		GameInterface.payForTest();
		tap(320, 290);
		QiaoLiang.myGame.load();
		assertEquals(20, GCanvas.changeChess);
	}

	@Test
	public void nameEntrySetsOrKeepsTheSlotName() {
		GCanvas.load[1] = false;
		toMenu();
		menu(0);
		tap(233, 254);
		// Two taps at x = 140 + 65 * 1 choose slot 2. With load[1] false the slot is empty, so
		// name entry opens.
		tap(205, 227);
		tap(205, 227);
		assertEquals(GCanvas.GAME_NEW_BACKUP, GCanvas.state);
		BriviroActivity a = game.get();
		tap(240, 259);
		EditText text = a.findViewById(R.id.txt_username);
		assertEquals("存档2", text.getText().toString());
		text.setText("小明");
		// button1 stores the edited text, while button2 below keeps the old name.
		a.findViewById(R.id.button1).performClick();
		assertEquals("小明", GCanvas.Hero_name[1]);
		assertTrue(Start.screen().getClass().getName().startsWith("javax.microedition"));
		tap(240, 259);
		((EditText) a.findViewById(R.id.txt_username)).setText("小红");
		a.findViewById(R.id.button2).performClick();
		assertEquals("小明", GCanvas.Hero_name[1]);
		leftSoft();
		assertEquals(GCanvas.GAME_LOAD, GCanvas.state);
	}

	@Test
	public void pauseOverlayShowsUntilTap() {
		int before = pixel(240, 300);
		game.pause().resume();
		Start.frames(200);
		assertNotEquals(before, pixel(240, 300));
		tap(240, 300);
		assertFalse(BriviroActivity.isPause);
		assertEquals(before, pixel(240, 300));
		assertEquals(GCanvas.GAME_CG, GCanvas.state);
	}

	@Test
	public void savesOutliveTheActivity() {
		toMenu();
		toPlay0();
		GCanvas.Win[0] = 3;
		GCanvas.Lost[0] = 2;
		GCanvas.Hero_name[0] = "老将";
		leftSoft();
		playMenu(2);
		reopen();
		assertEquals(3, GCanvas.Win[0]);
		assertEquals(2, GCanvas.Lost[0]);
		assertEquals("老将", GCanvas.Hero_name[0]);
		// saveByte[49] becomes 1 only once a save is accepted, as PlayTest also checks.
		assertEquals(1, GCanvas.saveByte[49]);
	}
}
