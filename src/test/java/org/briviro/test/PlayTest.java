/*
 * Plays moves on the board and checks selection marks, move rules, the computer's reply, undo
 * credits, results and saving from the in-game menu. Rule checks set a board with position and
 * then read move lists through targets.
 */
package org.briviro.test;

import static org.briviro.test.Start.frames;
import static org.briviro.test.Start.touchOnly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 对局:走子、规则、难度、悔棋、终局、游戏中菜单与读档
 */
public class PlayTest extends GameCase {

	/** 棋子p的合法落点,"列,行"以空格分开 */
	static String targets(int p) {
		// Joins legalTargets as "c,r" pairs separated by single spaces, for example "1,8 1,9". A
		// piece with no targets gives an empty string.
		StringBuilder s = new StringBuilder();
		for (int[] t : GCanvas.board.legalTargets(p)) {
			s.append(s.length() > 0 ? " " : "").append(t[0]).append(',').append(t[1]);
		}
		return s.toString();
	}

	@Test
	public void selectMarkMoveAndComputerAnswers() {
		toPlay(0, 0);
		// This is the color of square 2,9, one of piece 9's targets; it must change once piece 9
		// is selected with Hint on.
		int boardColor = pixel(35 + 51, 199 + 51 * 8);
		square(2, 8);
		assertEquals(9, Board.SelectChess);
		assertNotEquals(boardColor, pixel(35 + 51, 199 + 51 * 8));
		square(3, 9);
		assertEquals("[2, 8]", Arrays.toString(Board.ChessOne[9]));
		// The state is read right after touchOnly, while computerState is still 1, before frames
		// lets the computer reply.
		touchOnly(35 + 4 * 51, 199 + 7 * 51);
		assertEquals("[5, 8]", Arrays.toString(Board.ChessOne[9]));
		assertEquals(1, Board.computerState);
		String[] legal = new String[32];
		// Black's targets (pieces 16 to 31) are recorded before the reply and padded with spaces,
		// so contains matches whole pairs only.
		for (int p = 16; p < 32; p++) {
			legal[p] = " " + targets(p) + " ";
		}
		frames(1000);
		assertEquals(0, Board.computerState);
		int p = GCanvas.board.compChess;
		assertTrue(legal[p].contains(" " + Board.ChessOne[p][0] + "," + Board.ChessOne[p][1] + " "));
		assertNotEquals(boardColor, pixel(35 + (GCanvas.board.comp_oldx - 1) * 51, 199 + (GCanvas.board.comp_oldy - 1) * 51));
		GCanvas.Hint = false;
		square(1, 10);
		assertEquals(7, Board.SelectChess);
		assertEquals(boardColor, pixel(35, 199 + 51 * 8));
	}

	@Test
	public void piecesMoveByTheRules() {
		toPlay(0, 0);
		assertEquals("1,8 2,1 2,4 2,5 2,6 2,7 2,9 3,8 4,8 5,8 6,8 7,8", targets(9));
		assertEquals("1,8 1,9", targets(7));
		assertEquals("1,6", targets(11));
		assertEquals("5,9", targets(0));
		assertEquals("1,8 3,8", targets(5));
		position(0, 6, 10, 16, 4, 1, 1, 5, 9, 3, 3, 6, 29, 4, 7, 5, 5, 5, 25, 5, 4, 11, 3, 5);
		assertEquals("4,8 4,10 6,8", targets(1));
		assertEquals("1,8", targets(3));
		assertEquals("3,4 4,7 6,7 7,4 7,6", targets(5));
		assertEquals("2,5 3,4 4,5", targets(11));
		// 牵制与将帅照面
		position(0, 5, 10, 16, 4, 1, 7, 5, 8, 23, 5, 3);
		assertEquals("5,3 5,4 5,5 5,6 5,7 5,9", targets(7));
		// The king on 5,10 loses 4,10 because the other king, on 4,1, would face it on an open
		// file.
		assertEquals("5,9 6,10", targets(0));
		// 被将军时只能应将
		position(0, 5, 10, 16, 4, 1, 7, 1, 8, 23, 5, 3);
		// Blocking on 5,8 is piece 7's only answer to the check from piece 23 on 5,3.
		assertEquals("5,8", targets(7));
		assertEquals("6,10", targets(0));
		// 困毙:黑方无着可走即负
		position(0, 5, 10, 16, 4, 1, 7, 9, 3);
		square(9, 3);
		square(9, 2);
		assertEquals(3, Board.gameStatus);
		assertEquals(1, GCanvas.Win[0]);
	}

	@Test
	public void hardSeesTheMateThatEasyMisses() {
		toPlay(0, 0);
		int[] pos = { 0, 4, 9, 1, 6, 8, 2, 4, 10, 3, 3, 6, 7, 9, 6, 11, 1, 4, 16, 5, 2, 17, 4, 1, 18, 6, 1, 21, 7, 5,
				23, 3, 10 };
		position(pos);
		square(1, 4);
		square(1, 3);
		assertEquals("[9, 6]", Arrays.toString(Board.ChessOne[21]));
		GCanvas.isHard = true;
		// The same position is replayed with isHard set. Black then answers with piece 23 to 3,9
		// instead of piece 21 to 9,6.
		position(pos);
		square(1, 4);
		square(1, 3);
		assertEquals("[3, 9]", Arrays.toString(Board.ChessOne[23]));
	}

	@Test
	public void undoNeedsACredit() {
		toPlay(0, 0);
		String opening = board();
		square(2, 8);
		square(5, 8);
		String played = board();
		rightSoft();
		assertEquals(played, board());
		GCanvas.changeChess = 2;
		// With two credits the undo restores the opening and spends one; load() then shows that
		// the spent count was stored.
		rightSoft();
		assertEquals(opening, board());
		assertEquals(1, GCanvas.changeChess);
		GCanvas.changeChess = 0;
		QiaoLiang.myGame.load();
		assertEquals(1, GCanvas.changeChess);
		rightSoft();
		assertEquals(opening, board());
	}

	/** 红方一步将死黑方的局面,走出杀着 */
	static void mateByRed() {
		position(0, 4, 10, 16, 5, 1, 7, 1, 2, 8, 9, 3);
		square(9, 3);
		square(9, 1);
	}

	@Test
	public void mateCountsWinOrLossAndKeepsThem() {
		toPlay(0, 0);
		mateByRed();
		assertEquals(1, GCanvas.Win[0]);
		assertTrue(GCanvas.winlok);
		assertNotEquals(2, Board.gameStatus);
		String over = board();
		square(1, 2);
		square(1, 3);
		assertEquals(over, board());
		position(0, 5, 10, 16, 4, 1, 11, 1, 5, 23, 1, 9, 24, 9, 2);
		square(1, 5);
		square(1, 4);
		assertEquals(1, GCanvas.Lost[0]);
		assertTrue(GCanvas.winlok);
		reopen();
		assertEquals(1, GCanvas.Win[0]);
		assertEquals(1, GCanvas.Lost[0]);
	}

	@Test
	public void inGameMenuSavesOnlyWhenAllowed() {
		toPlay(0, 0);
		square(2, 8);
		// The move and the left soft key go in without frames, so the menu opens while the reply
		// is pending and saving is refused.
		touchOnly(35 + 4 * 51, 199 + 7 * 51);
		touchOnly(80, 808);
		frames(500);
		assertEquals(GCanvas.GAME_PLAY_MENU, GCanvas.state);
		playMenu(2);
		assertEquals("当前状态不能保存", ShadowToast.getTextOfLatestToast());
		assertEquals(0, GCanvas.saveByte[49]);
		playMenu(0);
		assertEquals(GCanvas.GAME_PLAY, GCanvas.state);
		frames(1000);
		String now = board();
		leftSoft();
		playMenu(0);
		assertEquals(now, board());
		leftSoft();
		playMenu(2);
		assertEquals(1, GCanvas.saveByte[49]);
		String saved = Arrays.toString(GCanvas.saveByte);
		playMenu(0);
		// After a mate, saving again shows another toast and leaves saveByte as it was.
		mateByRed();
		leftSoft();
		int toasts = ShadowToast.shownToastCount();
		playMenu(2);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(saved, Arrays.toString(GCanvas.saveByte));
		playMenu(4);
		assertEquals(GCanvas.GAME_MENU, GCanvas.state);
	}

	@Test
	public void savedGameComesBack() {
		toPlay(0, 0);
		square(2, 8);
		square(5, 8);
		GCanvas.isHard = true;
		leftSoft();
		playMenu(2);
		String saved = board();
		GCanvas.isHard = false;
		reopen();
		// The board is cleared before slot 1 is entered again, so the compared board and isHard
		// must come from the save.
		position();
		toPlay(0, 0);
		assertEquals(saved, board());
		assertTrue(GCanvas.isHard);
	}
}
