/*
 * Plays the first endgame level to a win, then checks which levels the win unlocks and that the
 * unlock is stored.
 */
package org.briviro.test;

import static org.briviro.test.Start.frames;
import static org.briviro.test.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * 残局闯关:第一关、胜利开启下一关与选关、解锁的关卡保存下来
 */
public class EndgameTest extends GameCase {

	/** 进入残局第一关并一步杀:车到(4,4) */
	static void winLevelOne() {
		toPlay(1, 0);
		// Piece 7 starts on 8,4 in level one, and its move to 4,4 wins.
		square(8, 4);
		square(4, 4);
		frames(1500);
	}

	@Test
	public void endgameSlotStartsLevelOne() {
		toPlay(1, 0);
		assertEquals(GCanvas.GAME_PLAY, GCanvas.state);
		assertEquals(1, GCanvas.gameType);
		assertEquals("[8, 4]", Arrays.toString(Board.ChessOne[7]));
		assertEquals("[0, 0]", Arrays.toString(Board.ChessOne[9]));
	}

	@Test
	public void winningUnlocksTheNextLevelOnly() {
		winLevelOne();
		assertEquals(GCanvas.GAME_FINAL_PHASE, GCanvas.state);
		assertEquals(1, GCanvas.levelIndex);
		// A tap on the third row (y = 264) changes nothing, since only level two was unlocked.
		tap(230, 264);
		assertEquals(GCanvas.GAME_FINAL_PHASE, GCanvas.state);
		tap(380, 260);
		assertFalse(GCanvas.optionOn);
		// After the tap at 380,260 clears optionOn, a first-row tap does nothing. Once 80,260 sets
		// it, the second row loads level two.
		tap(230, 168);
		assertEquals(GCanvas.GAME_FINAL_PHASE, GCanvas.state);
		tap(80, 260);
		assertTrue(GCanvas.optionOn);
		tap(230, 216);
		assertEquals(GCanvas.GAME_LOAD, GCanvas.state);
		frames(6000);
		assertEquals(GCanvas.GAME_PLAY, GCanvas.state);
		assertEquals("[2, 5]", Arrays.toString(Board.ChessOne[5]));
	}

	@Test
	public void unlockedLevelsSurvive() {
		winLevelOne();
		reopen();
		toPlay(1, 0);
		assertEquals(1, GCanvas.levelIndex);
		assertEquals("[2, 5]", Arrays.toString(Board.ChessOne[5]));
	}
}
