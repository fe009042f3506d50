package org.briviro.test;

import static org.briviro.test.Start.frames;
import static org.briviro.test.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

/**
 * 各个画面、设置、模式选择、存档选择、载入与保存特效
 */
public class ScreensTest extends GameCase {

	@Test
	public void everyReachableScreenPaints() {
		int[][] steps = { { 240, 400, 2 }, { 376, 582, 4 }, { 400, 808, 2 }, { 376, 652, 5 }, { 400, 808, 2 },
				{ 376, 722, 6 }, { 400, 808, 2 }, { 376, 512, 20 }, { 233, 254, 26 }, { 400, 808, 20 },
				{ 233, 318, 26 } };
		for (int[] s : steps) {
			tap(s[0], s[1]);
			assertEquals(s[2], GCanvas.state);
		}
		GCanvas.load[0] = false;
		tap(140, 227);
		assertEquals(27, GCanvas.state);
		leftSoft();
		assertEquals(21, GCanvas.state);
		tap(230, 168);
		assertEquals(1, GCanvas.state);
		frames(6000);
		assertEquals(7, GCanvas.state);
		leftSoft();
		assertEquals(3, GCanvas.state);
	}

	@Test
	public void settingsSwitchAndShow() {
		toMenu();
		menu(1);
		assertTrue(GCanvas.Music);
		assertTrue(GCanvas.board.music_4.isPlaying());
		int on = pixel(160, 282);
		tap(160, 349);
		assertFalse(GCanvas.Music);
		assertFalse(GCanvas.board.music_4.isPlaying());
		assertNotEquals(on, pixel(160, 282));
		tap(160, 282);
		assertTrue(GCanvas.board.music_4.isPlaying());
		assertEquals(on, pixel(160, 282));
		tap(240, 349);
		assertFalse(GCanvas.Hint);
		tap(320, 282);
		assertTrue(GCanvas.isHard);
		rightSoft();
		assertEquals(2, GCanvas.state);
		toPlay(0, 0);
		leftSoft();
		playMenu(3);
		assertEquals(4, GCanvas.state);
		rightSoft();
		assertEquals(3, GCanvas.state);
	}

	@Test
	public void modeChoiceSetsGameTypeAndBackReturns() {
		toMenu();
		menu(0);
		tap(233, 318);
		assertEquals(26, GCanvas.state);
		assertEquals(1, GCanvas.gameType);
		rightSoft();
		tap(233, 254);
		assertEquals(26, GCanvas.state);
		assertEquals(0, GCanvas.gameType);
		rightSoft();
		assertEquals(20, GCanvas.state);
		rightSoft();
		assertEquals(2, GCanvas.state);
	}

	@Test
	public void slotIsSelectedThenUsedBySecondTapOrSure() {
		toMenu();
		menu(0);
		tap(233, 254);
		tap(270, 227);
		assertEquals(2, GCanvas.name_point);
		assertEquals(26, GCanvas.state);
		tap(270, 227);
		assertEquals(1, GCanvas.state);
		frames(6000);
		leftSoft();
		playMenu(4);
		menu(0);
		tap(233, 254);
		tap(335, 227);
		assertEquals(3, GCanvas.name_point);
		leftSoft();
		assertEquals(1, GCanvas.state);
	}

	@Test
	public void loadingBarGrowsThenGameStarts() {
		toMenu();
		menu(0);
		tap(233, 254);
		Start.touch(MotionEvent.ACTION_DOWN, 140, 227);
		Start.touch(MotionEvent.ACTION_UP, 140, 227);
		frames(300);
		assertEquals(1, GCanvas.state);
		int early = pixel(300, 789);
		boolean sub = false;
		for (int i = 0; i < 100 && GCanvas.state != 7; i++) {
			frames(66);
			if (GCanvas.state == 1 && GCanvas.frame > 80) {
				assertNotEquals(early, pixel(300, 789));
			}
			sub |= GCanvas.state == 17;
		}
		assertTrue(sub);
		assertEquals(7, GCanvas.state);
		// 剧情画面的图片在开局时还在,随后消失
		int story = pixel(5, 5);
		frames(2000);
		assertNotEquals(story, pixel(5, 5));
	}

	@Test
	public void savedEffectShowsThenGoes() {
		toPlay(0, 0);
		leftSoft();
		int before = pixel(413, 452);
		Start.touch(MotionEvent.ACTION_DOWN, 240, 445);
		Start.touch(MotionEvent.ACTION_UP, 240, 445);
		frames(70);
		assertNotEquals(before, pixel(413, 452));
		frames(1000);
		assertEquals(before, pixel(413, 452));
	}
}
