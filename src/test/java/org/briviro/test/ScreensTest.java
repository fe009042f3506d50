/*
 * Walks every menu screen and checks the state each tap reaches. It also checks the pixels drawn
 * by settings, the loading bar and the save effect, and how slots and modes are chosen.
 */
package org.briviro.test;

import static org.briviro.test.Start.frames;
import static org.briviro.test.Start.tap;
import static org.briviro.test.Start.touchOnly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 各个画面、设置、模式选择、存档选择、载入与保存特效
 */
public class ScreensTest extends GameCase {

	@Test
	public void everyReachableScreenPaints() {
		// Each step is x, y and the state expected after the tap. 400,808 is the right soft key,
		// and y = 582, 652 and 722 are main menu items 1 to 3.
		int[][] steps = {
				{ 240, 400, GCanvas.GAME_MENU },
				{ 376, 582, GCanvas.GAME_CHOOK },
				{ 400, 808, GCanvas.GAME_MENU },
				{ 376, 652, GCanvas.GAME_HELP },
				{ 400, 808, GCanvas.GAME_MENU },
				{ 376, 722, GCanvas.GAME_ABOUT },
				{ 400, 808, GCanvas.GAME_MENU },
				{ 376, 512, GCanvas.GAME_CHOOSE },
				{ 233, 254, GCanvas.GAME_READ_BACKUP },
				{ 400, 808, GCanvas.GAME_CHOOSE },
				{ 233, 318, GCanvas.GAME_READ_BACKUP } };
		for (int[] s : steps) {
			tap(s[0], s[1]);
			assertEquals(s[2], GCanvas.state);
		}
		GCanvas.load[0] = false;
		// With load[0] false, one tap on the preselected slot 1 opens name entry. The left soft
		// key then leads to the level list because endgame mode was chosen.
		tap(140, 227);
		assertEquals(GCanvas.GAME_NEW_BACKUP, GCanvas.state);
		leftSoft();
		assertEquals(GCanvas.GAME_FINAL_PHASE, GCanvas.state);
		tap(230, 168);
		assertEquals(GCanvas.GAME_LOAD, GCanvas.state);
		frames(6000);
		assertEquals(GCanvas.GAME_PLAY, GCanvas.state);
		leftSoft();
		assertEquals(GCanvas.GAME_PLAY_MENU, GCanvas.state);
	}

	@Test
	public void settingsSwitchAndShow() {
		toMenu();
		menu(1);
		assertTrue(GCanvas.Music);
		assertTrue(GCanvas.board.music_4.isPlaying());
		int on = pixel(160, 282);
		// Row 282 switches music on and row 349 switches it off; pixel 160,282 follows the switch.
		tap(160, 349);
		assertFalse(GCanvas.Music);
		assertFalse(GCanvas.board.music_4.isPlaying());
		assertNotEquals(on, pixel(160, 282));
		tap(160, 282);
		assertTrue(GCanvas.board.music_4.isPlaying());
		assertEquals(on, pixel(160, 282));
		// Column 240 is the hint setting and column 320 the difficulty, as these taps show.
		tap(240, 349);
		assertFalse(GCanvas.Hint);
		tap(320, 282);
		assertTrue(GCanvas.isHard);
		rightSoft();
		assertEquals(GCanvas.GAME_MENU, GCanvas.state);
		toPlay(0, 0);
		leftSoft();
		playMenu(3);
		assertEquals(GCanvas.GAME_CHOOK, GCanvas.state);
		rightSoft();
		assertEquals(GCanvas.GAME_PLAY_MENU, GCanvas.state);
	}

	@Test
	public void modeChoiceSetsGameTypeAndBackReturns() {
		toMenu();
		menu(0);
		tap(233, 318);
		assertEquals(GCanvas.GAME_READ_BACKUP, GCanvas.state);
		assertEquals(1, GCanvas.gameType);
		rightSoft();
		tap(233, 254);
		assertEquals(GCanvas.GAME_READ_BACKUP, GCanvas.state);
		assertEquals(0, GCanvas.gameType);
		rightSoft();
		assertEquals(GCanvas.GAME_CHOOSE, GCanvas.state);
		rightSoft();
		assertEquals(GCanvas.GAME_MENU, GCanvas.state);
	}

	@Test
	public void slotIsSelectedThenUsedBySecondTapOrSure() {
		toMenu();
		menu(0);
		tap(233, 254);
		// x = 270 is slot 3 (name_point 2), and the first tap only selects it.
		tap(270, 227);
		assertEquals(2, GCanvas.name_point);
		assertEquals(GCanvas.GAME_READ_BACKUP, GCanvas.state);
		tap(270, 227);
		assertEquals(GCanvas.GAME_LOAD, GCanvas.state);
		frames(6000);
		leftSoft();
		playMenu(4);
		menu(0);
		tap(233, 254);
		tap(335, 227);
		assertEquals(3, GCanvas.name_point);
		// The left soft key uses the selected slot just as a second tap would.
		leftSoft();
		assertEquals(GCanvas.GAME_LOAD, GCanvas.state);
	}

	@Test
	public void loadingBarGrowsThenGameStarts() {
		toMenu();
		menu(0);
		tap(233, 254);
		touchOnly(140, 227);
		frames(300);
		assertEquals(GCanvas.GAME_LOAD, GCanvas.state);
		int early = pixel(300, 789);
		boolean sub = false;
		// The loop stops after 100 steps of frames(66), so a load that never ends fails on the
		// assertions below instead of running on.
		for (int i = 0; i < 100 && GCanvas.state != GCanvas.GAME_PLAY; i++) {
			frames(66);
			// Once frame passes 80 during loading, the bar pixel at 300,789 must differ from its
			// early color.
			if (GCanvas.state == GCanvas.GAME_LOAD && GCanvas.frame > 80) {
				assertNotEquals(early, pixel(300, 789));
			}
			sub |= GCanvas.state == GCanvas.GAME_SUB;
		}
		assertTrue(sub);
		assertEquals(GCanvas.GAME_PLAY, GCanvas.state);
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
		// 240,445 is playMenu(2), the save item. Its effect shows at 413,452 soon after and is
		// gone 1000 frames later.
		touchOnly(240, 445);
		frames(70);
		assertNotEquals(before, pixel(413, 452));
		frames(1000);
		assertEquals(before, pixel(413, 452));
	}
}
