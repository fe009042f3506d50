/*
 * Holds a Chinese chess position and plays it: red pieces 0-15 belong to the player and black
 * 16-31 to the computer. ChessOne maps each piece to its square and map maps each square to its
 * piece; makeMove and unmakeMove update both, and every rule check reads map, so the two must
 * agree (fill rebuilds map after ChessOne is loaded). processPlayTouch applies the player's move
 * and sets computerState. paintChessDetail, called once per frame, then answers with an alpha-beta
 * search and queues the board's sprites. Most of this state is static and shared with GCanvas.
 */
package org.briviro.test;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.briviro.core.TianTianZhongGuoXiangQi.R;

/**
 * Board——棋盘类:规则、走子、悔棋、电脑应着和绘制
 */
public class Board {

	/** 棋子的列(1-9)和行(1-10),被吃为0,0;0-15红方,16-31黑方 */
	public static int[][] ChessOne = new int[32][2];
	/** 点中的格子 */
	public static int ChessX, ChessY;
	/** 选中的棋子 / 玩家刚走的棋子,32为无 */
	public static int SelectChess = 32, targetChess = 32;
	/** 2为对局中,3胜,4负 */
	public static int gameStatus;
	/** 1为等待电脑应着 */
	public static int computerState;

	/** 电脑刚走的棋子及其原位置 */
	public int compChess = 32;
	/**
	 * The square where compChess stood before the computer's last move; 0 means no marker is
	 * drawn.
	 */
	public byte comp_oldx, comp_oldy;
	/** 本局步数 */
	public int stepCount;
	public MediaPlayer music_3, music_4;

	/** 每格上的棋子,32为空 */
	private static final int[][] map = new int[10][11];
	/** 棋子序号对应的兵种:0将 1士 2象 3马 4车 5炮 6兵 */
	private static final int[] KIND = { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6, 6, 6 };
	/** 兵种分值 */
	private static final int[] VALUE = { 0, 20, 20, 40, 90, 45, 10 };
	/**
	 * Base score for a side with no legal move, far above any material total (at most 530 per
	 * side).
	 */
	private static final int MATE = 10000;
	/** 红方开局位置(列,行),黑方上下对称 */
	private static final int[] OPENING = { 5, 10, 4, 10, 6, 10, 3, 10, 7, 10, 2, 10, 8, 10, 1, 10, 9, 10,
			2, 8, 8, 8, 1, 7, 3, 7, 5, 7, 7, 7, 9, 7 };
	/** 残局十关,每关{棋子,列,行}...,红先走必胜:第1关一步杀,2-6关两步杀,7-10关三步杀 */
	private static final int[][] LEVELS = {
		{ 0,5,10,  1,4,10,  7,8,4,  11,3,4,  16,4,1,  18,6,1,  19,3,1,  23,2,8,  25,1,6,  27,3,8,  28,6,8 }, // 直捣黄泉
		{ 0,4,10,  7,9,5,  5,2,5,  16,5,2,  19,3,1,  23,2,8,  27,1,8 }, // 大战长坂
		{ 0,4,10,  4,3,6,  5,9,1,  11,4,3,  16,5,2,  17,6,1,  18,6,3,  20,3,1,  23,2,7,  25,1,1 }, // 单骑救主
		{ 0,5,9,  7,9,5,  11,4,2,  12,3,3,  16,6,2,  17,5,2,  19,7,1,  21,7,9,  25,8,6 }, // 貂蝉之美
		{ 0,5,10,  3,7,10,  9,3,5,  10,1,4,  16,5,1,  17,6,1,  18,5,2,  19,7,1,  20,3,1,  23,3,6,  28,6,9 }, // 孟获飞象
		{ 0,5,10,  4,3,6,  9,8,6,  10,5,5,  16,6,2,  17,6,3,  19,3,5,  20,9,3,  23,3,9,  28,6,9 }, // 江东二乔
		{ 0,5,10,  4,9,8,  7,9,2,  5,8,5,  16,6,1,  17,4,3,  18,5,2,  19,3,1,  20,9,3,  23,9,7,  25,3,7,  27,4,8 }, // 凤雏落难
		{ 0,4,9,  7,1,6,  8,7,2,  16,5,3,  18,4,3,  20,3,5,  21,2,7,  23,8,9,  27,6,9 }, // 七擒七纵
		{ 0,6,10,  3,3,6,  7,3,1,  8,7,5,  16,5,2,  18,4,1,  20,9,3,  21,1,8,  23,3,8,  27,1,7 }, // 草船借箭
		{ 0,6,9,  3,7,6,  7,2,3,  5,2,5,  9,6,2,  16,6,1,  18,5,2,  19,7,1,  20,5,3,  21,4,7,  23,7,5,  27,5,8 }, // 火烧赤壁
	};

	/** 悔棋记录:{棋子,原列,原行,被吃子} */
	private final List<int[]> history = new ArrayList<int[]>();
	/** 选中棋子可走的格子 */
	private List<int[]> targets = new ArrayList<int[]>();
	/** 电脑应着前等待的帧数 / 胜利后转到选关前的帧数 */
	private int thinkWait, winWait;

	/**
	 * 新开一局
	 */
	public void resetBoard() {
		// Every piece is set to 0,0 first, so pieces a level does not list stay off the board.
		for (int i = 0; i < 32; i++) {
			ChessOne[i][0] = ChessOne[i][1] = 0;
		}
		if (GCanvas.gameType == 1) {
			int[] t = LEVELS[GCanvas.currentLevel];
			for (int i = 0; i < t.length; i += 3) {
				ChessOne[t[i]][0] = t[i + 1];
				ChessOne[t[i]][1] = t[i + 2];
			}
		} else {
			for (int i = 0; i < 16; i++) {
				// Black mirrors red in the same column at row 11-r: red's king at row 10 puts
				// black's at row 1.
				ChessOne[i][0] = ChessOne[i + 16][0] = OPENING[i * 2];
				ChessOne[i][1] = OPENING[i * 2 + 1];
				ChessOne[i + 16][1] = 11 - OPENING[i * 2 + 1];
			}
		}
		SelectChess = targetChess = compChess = 32;
		comp_oldx = comp_oldy = 0;
		stepCount = winWait = 0;
		restoreBoard();
	}

	/**
	 * 按ChessOne重建棋盘(读档后)
	 */
	public void restoreBoard() {
		// Also used after a saved ChessOne is loaded, so it resets only the derived and per-game
		// state, never the pieces.
		fill();
		clearUndo();
		targets.clear();
		GCanvas.winlok = false;
		gameStatus = 2;
		computerState = 0;
	}

	/** 清空悔棋记录 */
	public void clearUndo() {
		history.clear();
	}

	/** 按ChessOne摆满棋盘格 */
	private static void fill() {
		// map is indexed directly by 1-based column and row, which is why it is 10x11.
		for (int c = 0; c < 10; c++) {
			for (int r = 0; r < 11; r++) {
				map[c][r] = 32;
			}
		}
		for (int i = 0; i < 32; i++) {
			if (ChessOne[i][0] > 0) {
				map[ChessOne[i][0]][ChessOne[i][1]] = i;
			}
		}
	}

	/**
	 * 对局按键:确定键点棋盘,*键悔棋
	 */
	public void processPlayTouch(int code) {
		if (gameStatus != 2) {
			return;
		}
		if (code == GCanvas.KEY_FIRE && computerState != 1) {
			// An empty square holds 32 and a black piece 16-31; both fall through and are tried as
			// a destination, while a red piece is (re)selected.
			int q = map[ChessX][ChessY];
			if (q < 16) {
				SelectChess = q;
				targets = legalTargets(q);
				return;
			}
			for (int[] t : targets) {
				if (t[0] == ChessX && t[1] == ChessY) {
					history.add(makeMove(SelectChess, ChessX, ChessY));
					targetChess = SelectChess;
					SelectChess = 32;
					targets.clear();
					stepCount++;
					// A black side with no legal move, checkmated or stalemated, ends the game as
					// a win.
					if (moves(1).isEmpty()) {
						gameOver(true);
					} else {
						// The reply is not made here; paintChessDetail makes it on a later frame,
						// after the player's move has been drawn.
						computerState = 1;
						thinkWait = 0;
					}
					return;
				}
			}
		} else if (code == GCanvas.KEY_STAR) {
			// Normally two plies are taken back, the computer's reply and the player's move; while
			// the reply is still pending, only the player's move is on the stack.
			int n = computerState == 1 ? 1 : 2;
			if (GCanvas.changeChess <= 0 || history.size() < n) {
				return;
			}
			for (int i = 0; i < n; i++) {
				// Undone newest first, because unmakeMove reads the piece's current square.
				unmakeMove(history.remove(history.size() - 1));
			}
			stepCount -= n;
			computerState = 0;
			SelectChess = targetChess = compChess = 32;
			comp_oldx = comp_oldy = 0;
			targets.clear();
			GCanvas.changeChess--;
			GCanvas.save();
		}
	}

	/**
	 * 对局结束:记胜负,残局胜利开启下一关
	 */
	private void gameOver(boolean win) {
		GCanvas.winlok = true;
		gameStatus = win ? 3 : 4;
		if (win) {
			GCanvas.Win[GCanvas.name_point]++;
		} else {
			GCanvas.Lost[GCanvas.name_point]++;
		}
		GCanvas.saveRole();
		Sprites.showEffect(90, 360, win ? 19 : 20, -1, 20, 0, 0, 100);
		if (win && GCanvas.gameType == 1) {
			// Unlocks the next endgame level, capped at the last one, and levelIndex only grows:
			// winning level 9 leaves currentLevel at 9.
			GCanvas.currentLevel = Math.min(GCanvas.currentLevel + 1, LEVELS.length - 1);
			GCanvas.levelIndex = Math.max(GCanvas.levelIndex, GCanvas.currentLevel);
			GCanvas.saveStage(GCanvas.name_point);
			// The state change waits 20 frames in paintChessDetail, so the win effect is seen
			// first.
			winWait = 20;
		}
	}

	/**
	 * 棋盘
	 */
	public void drawBoard() {
		// Squares are 51 pixels apart from the board's corner at (10,174): column c, row r has its
		// top-left at (10+(c-1)*51, 174+(r-1)*51).
		Sprites.addImage(0, 10, 174, Graphics.TOP | Graphics.LEFT, (byte) 0, 1);
	}

	/**
	 * 电脑应着,绘制标记、棋子和提示点
	 */
	public void paintChessDetail() {
		// thinkWait is 0 after the player's move, so the first frame only raises it to 1 and shows
		// that move; the search runs on the second frame.
		if (computerState == 1 && ++thinkWait > 1) {
			// m is not null here, since computerState only becomes 1 after moves(1) was found
			// non-empty.
			int[] m = searchMove(GCanvas.isHard ? 4 : 2);
			int[] u = makeMove(m[0], m[1], m[2]);
			history.add(u);
			compChess = m[0];
			comp_oldx = (byte) u[1];
			comp_oldy = (byte) u[2];
			stepCount++;
			computerState = 0;
			// If red has no legal move after the reply, the player has lost.
			if (moves(0).isEmpty()) {
				gameOver(false);
			}
		}
		// The last-move markers are dropped once that piece is captured or an undo has reset
		// compChess to 32.
		if (compChess < 32 && comp_oldx > 0 && ChessOne[compChess][0] > 0) {
			mark(4, comp_oldx, comp_oldy, 2);
			mark(4, ChessOne[compChess][0], ChessOne[compChess][1], 2);
		}
		if (SelectChess < 32) {
			mark(2, ChessOne[SelectChess][0], ChessOne[SelectChess][1], 3);
		}
		for (int i = 0; i < 32; i++) {
			if (ChessOne[i][0] > 0) {
				// The sprite sheet column comes from the kind and the row from the side: black
				// chariot 23 uses source (204,51).
				Sprites.addImagePart(1, 10 + (ChessOne[i][0] - 1) * 51, 174 + (ChessOne[i][1] - 1) * 51,
						KIND[i % 16] * 51, i / 16 * 51, 51, 51, Graphics.TOP | Graphics.LEFT, (byte) 0, 4);
			}
		}
		if (GCanvas.Hint) {
			for (int[] t : targets) {
				// Adding 25 to a square's top-left gives its centre, and the dot is centred there.
				Sprites.addImage(3, 35 + (t[0] - 1) * 51, 199 + (t[1] - 1) * 51,
						Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 5);
			}
		}
		if (winWait > 0 && --winWait == 0) {
			GCanvas.optionOn = GCanvas.currentLevel < 5;
			GCanvas.state_ZhuanHuan(GCanvas.GAME_FINAL_PHASE);
		}
	}

	private void mark(int img, int c, int r, int depth) {
		Sprites.addImage(img, 10 + (c - 1) * 51, 174 + (r - 1) * 51, Graphics.TOP | Graphics.LEFT, (byte) 0, depth);
	}

	/**
	 * 棋子p能否按走法到(c,r),不管己方将帅安危
	 */
	private static boolean canReach(int p, int c, int r) {
		// Checks only the movement pattern and blocking, not turn order or whether the mover's own
		// king is left attacked; legalTargets adds that check.
		int c0 = ChessOne[p][0], r0 = ChessOne[p][1], dc = c - c0, dr = r - r0;
		int ac = Math.abs(dc), ar = Math.abs(dr), q = map[c][r];
		boolean red = p < 16;
		// This also rejects the piece's own square, because it holds p itself.
		if (q < 32 && q / 16 == p / 16) {
			return false;
		}
		switch (KIND[p % 16]) {
		case 0:
			// Two kings facing along an open column: the king may then reach the other one, so
			// inCheck treats the face-off as check.
			if (q < 32 && q % 16 == 0 && dc == 0) {
				return between(c0, r0, c, r) == 0;
			}
			return ac + ar == 1 && palace(c, r, red);
		case 1:
			return ac == 1 && ar == 1 && palace(c, r, red);
		case 2:
			// Two diagonal steps that never cross the river (red stays on rows 6-10, black on
			// 1-5), with the midpoint empty.
			return ac == 2 && ar == 2 && (red ? r >= 6 : r <= 5) && map[c0 + dc / 2][r0 + dr / 2] == 32;
		case 3:
			// The leg square next to the start in the long direction must be empty: from (2,10) to
			// (3,8) the leg is (2,9).
			return ac == 1 && ar == 2 && map[c0][r0 + dr / 2] == 32
					|| ac == 2 && ar == 1 && map[c0 + dc / 2][r0] == 32;
		case 4:
			return (dc == 0 || dr == 0) && between(c0, r0, c, r) == 0;
		case 5:
			// A quiet move needs an open line; a capture needs exactly one piece in between.
			return (dc == 0 || dr == 0) && between(c0, r0, c, r) == (q < 32 ? 1 : 0);
		default:
			// One step forward (red toward row 1, black toward row 10), or one step sideways once
			// the starting row is across the river.
			return dc == 0 && dr == (red ? -1 : 1) || ar == 0 && ac == 1 && (red ? r0 <= 5 : r0 >= 6);
		}
	}

	private static boolean palace(int c, int r, boolean red) {
		return c >= 4 && c <= 6 && (red ? r >= 8 : r <= 3);
	}

	/** 同一直线上两格之间的棋子数 */
	private static int between(int c0, int r0, int c, int r) {
		// Steps one square at a time by the sign of each difference, so callers pass only squares
		// on one row or column: (1,1) to (1,5) counts rows 2, 3 and 4.
		int n = 0, sc = Integer.signum(c - c0), sr = Integer.signum(r - r0);
		for (c0 += sc, r0 += sr; c0 != c || r0 != r; c0 += sc, r0 += sr) {
			if (map[c0][r0] < 32) {
				n++;
			}
		}
		return n;
	}

	/** side方(0红1黑)的将帅是否被攻击 */
	private static boolean inCheck(int side) {
		int c = ChessOne[side * 16][0], r = ChessOne[side * 16][1];
		// Only opposing pieces are tried: 16-31 for side 0, 0-15 for side 1.
		for (int q = 16 - side * 16; q < 32 - side * 16; q++) {
			if (ChessOne[q][0] > 0 && canReach(q, c, r)) {
				return true;
			}
		}
		return false;
	}

	/** 走子,返回悔棋记录 */
	private static int[] makeMove(int p, int c, int r) {
		// u[3] is 32 for an empty square; otherwise it is the captured piece, which is parked at
		// 0,0.
		int[] u = { p, ChessOne[p][0], ChessOne[p][1], map[c][r] };
		if (u[3] < 32) {
			ChessOne[u[3]][0] = ChessOne[u[3]][1] = 0;
		}
		map[u[1]][u[2]] = 32;
		map[c][r] = p;
		ChessOne[p][0] = c;
		ChessOne[p][1] = r;
		return u;
	}

	/** 撤销一步 */
	private static void unmakeMove(int[] u) {
		// Moves must be undone in reverse order, because the mover's current square is the one
		// given back to the captured piece.
		int c = ChessOne[u[0]][0], r = ChessOne[u[0]][1];
		map[c][r] = u[3];
		if (u[3] < 32) {
			ChessOne[u[3]][0] = c;
			ChessOne[u[3]][1] = r;
		}
		map[u[1]][u[2]] = u[0];
		ChessOne[u[0]][0] = u[1];
		ChessOne[u[0]][1] = u[2];
	}

	/**
	 * 棋子p的合法落点{列,行}
	 */
	List<int[]> legalTargets(int p) {
		List<int[]> list = new ArrayList<int[]>();
		int c0 = ChessOne[p][0], r0 = ChessOne[p][1], k = KIND[p % 16];
		if (c0 == 0) {
			return list;
		}
		for (int c = 1; c <= 9; c++) {
			for (int r = 1; r <= 10; r++) {
				// Candidates are the whole row and column for chariot and cannon, and the 5x5 box
				// around the piece for the other kinds, which covers every step they can make.
				if ((k == 4 || k == 5 ? c == c0 || r == r0 : Math.abs(c - c0) <= 2 && Math.abs(r - r0) <= 2)
						&& canReach(p, c, r)) {
					// Each candidate is played, checked against the mover's king and taken back,
					// so the board is unchanged on return.
					int[] u = makeMove(p, c, r);
					if (!inCheck(p / 16)) {
						list.add(new int[] { c, r });
					}
					unmakeMove(u);
				}
			}
		}
		return list;
	}

	/** side方的全部合法着法{棋子,列,行},吃子在前 */
	private List<int[]> moves(int side) {
		List<int[]> list = new ArrayList<int[]>();
		int caps = 0;
		for (int p = side * 16; p < side * 16 + 16; p++) {
			for (int[] t : legalTargets(p)) {
				int[] m = { p, t[0], t[1] };
				if (map[t[0]][t[1]] < 32) {
					// Captures are inserted at the front in the order found, so search tries them
					// first and reaches cutoffs sooner.
					list.add(caps++, m);
				} else {
					list.add(m);
				}
			}
		}
		return list;
	}

	/** 子力评估(side方视角) */
	private static int eval(int side) {
		int s = 0;
		for (int p = 0; p < 32; p++) {
			if (ChessOne[p][0] > 0) {
				int k = KIND[p % 16], v = VALUE[k];
				// A soldier across the river counts 20 instead of 10.
				if (k == 6 && (p < 16 ? ChessOne[p][1] <= 5 : ChessOne[p][1] >= 6)) {
					v = 20;
				}
				s += p / 16 == side ? v : -v;
			}
		}
		return s;
	}

	/** 负极大值alpha-beta搜索;无着可走为负,越早越重 */
	private int search(int side, int depth, int alpha, int beta) {
		if (depth == 0) {
			return eval(side);
		}
		List<int[]> list = moves(side);
		if (list.isEmpty()) {
			// Subtracting the remaining depth scores a loss found nearer the root lower, -10003 at
			// depth 3 against -10001 at depth 1, so the winning side prefers the quicker mate.
			return -MATE - depth;
		}
		for (int[] m : list) {
			int[] u = makeMove(m[0], m[1], m[2]);
			int v = -search(1 - side, depth - 1, -beta, -alpha);
			unmakeMove(u);
			if (v >= beta) {
				// Fail-hard: a cutoff returns beta itself, not v.
				return beta;
			}
			if (v > alpha) {
				alpha = v;
			}
		}
		return alpha;
	}

	/**
	 * 电脑(黑方)的着法{棋子,列,行}
	 */
	int[] searchMove(int depth) {
		int[] best = null;
		// Every score is above -2*MATE, so the first move always becomes best; on ties the earlier
		// move, captures first, is kept.
		int alpha = -2 * MATE;
		for (int[] m : moves(1)) {
			int[] u = makeMove(m[0], m[1], m[2]);
			int v = -search(0, depth - 1, -2 * MATE, -alpha);
			unmakeMove(u);
			if (v > alpha) {
				alpha = v;
				best = m;
			}
		}
		return best;
	}

	public void playMusic(int n) {
		// Players are created on first request, and any n other than 3 selects music_4; create may
		// return null, which the check below allows.
		if (n == 3 && music_3 == null) {
			music_3 = MediaPlayer.create(QiaoLiang.Activity, R.raw.music_3);
		} else if (n == 4 && music_4 == null) {
			music_4 = MediaPlayer.create(QiaoLiang.Activity, R.raw.music_4);
		}
		MediaPlayer p = n == 3 ? music_3 : music_4;
		// A player that is already playing is left alone, so repeated calls do not restart it.
		if (p != null && !p.isPlaying()) {
			p.setLooping(true);
			p.start();
		}
	}

	public void stopMusic(MediaPlayer p) {
		if (p != null && p.isPlaying()) {
			p.pause();
			// Rewinds so the next start plays from the beginning.
			p.seekTo(0);
		}
	}

	/**
	 * 菜单动画:图片的三帧轮流显示
	 */
	public void animate(int img) {
		// Each 120-pixel frame shows for 4 paints: paintCount 13 gives 13/4%3 = 0 (srcX 0), and
		// paintCount 20 gives 2 (srcX 240).
		Sprites.addImagePart(img, 40, 430, GCanvas.paintCount / 4 % 3 * 120, 0, 120, 120,
				Graphics.TOP | Graphics.LEFT, (byte) 0, 10);
	}
}
