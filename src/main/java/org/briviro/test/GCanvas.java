/*
 * Runs the whole game screen as one state machine, with the static byte `state` choosing what
 * `paint` draws and how `keyPressed` and `keyReleased` react. `state_ZhuanHuan` is the single
 * place that changes state: it records `prevState` and resets `frame`, which many screens reuse as
 * a counter or a cursor. Touches are matched against fixed rectangles on a 480x848 layout and
 * turned into synthetic key codes that go through `keyPressed`. The code is kept in `MkeyHd` so
 * that `pointerReleased` can replay it into `keyReleased`. Persistent data lives in two record
 * stores: "ZGXQ" holds the purchase flag, a time value and a counter, and "shushan" holds four
 * save slots plus the 400-byte `saveByte` buffer, 100 bytes per slot. Every `paint` first drops
 * and lazily loads images for the current state, then draws, then depth-sorts and flushes the
 * sprites queued in `Sprites`.
 */
package org.briviro.test;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import cn.cmgame.billing.api.GameInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.briviro.core.TianTianZhongGuoXiangQi.R;
import org.briviro.core.ds.BriviroActivity;

/**
 * GCanvas——游戏画布类:管理游戏的总流程
 */
public final class GCanvas extends Canvas {

	Calendar calendar;

	/**
	 * Upper bound for `frame` when moving right on the help screen; the right key only advances
	 * `frame` while it is below `optionCount - 1`.
	 */
	private int optionCount;

	static RecordStore recordStore;

	private Object holder;

	/*------------------------------数据存盘---------------------------------------------------*/
	/**
	 * 保存存档开始标识
	 */
	static byte saveFlag = 0;

	/**
	 * 保存内容的字节数组
	 */
	public static byte[] saveByte;

	/*--------------- 初始化游戏基本属性变量 -------------------*/

	public static final Font fnt = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Selects which story text `ziMu` shows when `gameType` is 2; values outside 0–4 show nothing.
	 */
	public static byte sceneIndex = 0;
	public static int tick = 0;
	/**
	 * Vertical offset added to every help line and to the help title in `drawHelp`.
	 */
	public static int helpScroll = 0;

	/** 字体 */
	protected static final Font fontA = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected static final Font fontB = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	protected static final Font fontC = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** 普通按键 */
	public static final byte NUM0 = KEY_NUM0;
	public static final byte NUM1 = KEY_NUM1;
	public static final byte NUM2 = KEY_NUM2;
	public static final byte NUM3 = KEY_NUM3;
	public static final byte NUM4 = KEY_NUM4;
	public static final byte NUM5 = KEY_NUM5;
	public static final byte NUM6 = KEY_NUM6;
	public static final byte NUM7 = KEY_NUM7;
	public static final byte NUM8 = KEY_NUM8;
	public static final byte NUM9 = KEY_NUM9;
	/**
	 * 35 is the character code MIDP uses for the pound key, so this matches the standard
	 * `KEY_POUND` value.
	 */
	public static final byte KEY_ZERO = 35;

	/**
	 * 特殊按键定义:可能和具体设备有关
	 */
	public static final int KEY_BACK = -11;
	/**
	 * 42 is the '*' character code; `pointerPressed` sends it when the bottom-right corner is
	 * touched during play.
	 */
	public static final int KEY_STAR = 42;
	public static final int KEY_SOFT_MENU = -8;
	public static final int KEY_LEFSOFT = -6;
	public static final int KEY_RIGHTSOFT = -7;
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;

	/** 窗口坐标 */
	public static final int ScreenX = 480;
	/**
	 * Logical screen size; all layout coordinates and touch rectangles in this class assume
	 * 480x848, whatever the real display is.
	 */
	public static final int ScreenY = 848;
	/** 文字颜色,成对使用(主色,渐变色) */
	protected static final int[] colors = { 3809798, 11708813, 4722688,
			15128960, 4722688, 16774839, 1644825, 8355711 };

	/** 游戏状态 */
	protected static final byte GAME_CG = -2;
	/**
	 * Passing through this state only runs `finishLoading`, which frees sprite images and moves on
	 * to `GAME_CHOOSE`.
	 */
	protected static final byte STATE_SPLASH = 0;
	protected static final byte GAME_LOAD = 1;
	protected static final byte GAME_MENU = 2;
	protected static final byte GAME_PLAY_MENU = 3;
	protected static final byte GAME_CHOOK = 4;
	protected static final byte GAME_HELP = 5;
	protected static final byte GAME_ABOUT = 6;
	protected static final byte GAME_PLAY = 7;
	/**
	 * Uses `frame` as a three-way selection (0, 1, 2) moved by up/down and acted on by the confirm
	 * keys.
	 */
	protected static final byte STATE_PLAYING = 8;
	protected static final byte STATE_PAUSED = 9;
	protected static final byte STATE_GAME_OVER = 10;
	protected static final byte STATE_WIN = 11;
	protected static final byte STATE_DIALOG = 12;
	protected static final byte STATE_AFTER_WIN = 13;
	protected static final byte STATE_MESSAGE = 14;
	protected static final byte STATE_MAP = 15;
	protected static final byte GAME_SUB = 17;
	protected static final byte STATE_ABOUT = 18;
	protected static final byte GAME_LOAD2 = 19;
	protected static final byte GAME_CHOOSE = 20;
	protected static final byte GAME_FINAL_PHASE = 21;
	protected static final byte STATE_COMMAND = 22;
	protected static final byte GAME_CHOOSE_BACKUP = 23;
	protected static final byte GAME_MAKE_BACKUP = 24;
	protected static final byte GAME_DELETE_BACKUP = 25;
	protected static final byte GAME_READ_BACKUP = 26;
	protected static final byte GAME_NEW_BACKUP = 27;
	/**
	 * The four animation states reuse the key codes of `KEY_LEFSOFT`, `KEY_FIRE`, `KEY_LEFT` and
	 * `KEY_RIGHT`, so `animateKey` can be called with the state value itself.
	 */
	protected static final byte STATE_ANIM_SOFT = -6;
	protected static final byte STATE_ANIM_FIRE = -5;
	protected static final byte STATE_ANIM_LEFT = -3;
	protected static final byte STATE_ANIM_RIGHT = -4;

	/** 声音状态 */
	public static boolean Music = false;
	/** 着法提示状态 */
	static boolean Hint = true;
	/** 难度状态 */
	static boolean isHard = false;
	/**
	 * Stored with the other settings at slot bytes 3 (normal game) or 53 (endgame mode) and
	 * restored by `loadChess`.
	 */
	static boolean eventFlag = false;
	/** 设置界面的开关选择 / 残局闯关的页签 */
	static boolean optionOn = false;

	/*---------------------------模拟存档及参数--------------------------------------------*/
	/** 记录存档状态 */
	static boolean[] load = { true, true, true, true };

	/** 角色名称 */
	static String[] Hero_name = { "存档1", "存档2", "存档3", "存档4" };
	/** 相对应角色的胜利次数 */
	static int[] Win = new int[4];
	/** 相对应角色的失败次数 */
	static int[] Lost = new int[4];
	/** 当前角色的在数据中的顺序 */
	static int name_point = 0;
	static int cc = 0;
	static int dd = 0;
	/** 游戏状态 */
	public static byte state = GAME_CG;
	/** 上一个游戏状态 */
	static byte prevState = GAME_CG;
	/** 游戏帧数 */
	static int frame = 10;
	/** 当前菜单选项 */
	static int menuIndex = 0;

	/**
	 * Game mode chosen in `GAME_CHOOSE`. 0 and 1 select which half of a save slot
	 * `saveChess`/`loadChess` use, and 2 makes `ziMu` show a story text before play.
	 */
	static byte gameType = 0;
	/**
	 * Endgame level 0–9, computed as the row `menuIndex` plus 5 when the second page (`optionOn`
	 * false) is shown. It is stored at slot byte 94.
	 */
	static int currentLevel = 0;
	/**
	 * Highest unlocked endgame level; a level can be entered only when its number is at most this
	 * value. It is stored at slot byte 0.
	 */
	static int levelIndex = 0;

	/**
	 * Incremented once per `paint`. It drives the blinking start prompt and the pace of the
	 * scrolling text.
	 */
	public static int paintCount = 0;

	public static boolean soundToggle = false;

	public static boolean boardReady = false;

	public static int sceneCounter = 0;

	/**
	 * 判断游戏结束
	 */
	public static boolean winlok = false;

	/**
	 * Initial value of `mEndTime`, kept until `load()` reads a stored one.
	 */
	private static final long START_TIME = 180000L;

	public static String[] game_name = new String[3];

	static byte cursorDir = 1;
	/**
	 * While `loadMode` is 4, up/down in the backup screens step `menuIndex` over 0–3 and skip
	 * `skipIndex`. The reset value 4 for `skipIndex` is outside that range, so nothing is skipped.
	 */
	static byte loadMode = 4;
	static byte skipIndex = 4;
	static byte levelSlot = 4;

	public static String pendingText; // 当前待滚动的文字内容
	public static boolean textShowing = false; // 是否正在滚动文字
	public static short textIndex = 0; // 已滚动到第几个字符
	public static short textX; // 文字框X坐标
	public static short textY; // 文字框Y坐标

	/**
	 * State codes for the activation prompt screens. They sit well above the game states so that
	 * `paint` and the key handlers can share the one `state` field.
	 */
	public static final byte Main_tishi = 100;
	public static final byte Main_tishi1 = 101;
	public static final byte Main_tishi2 = 102;
	public static final byte Main_smssuccess = 103;
	public static final byte Main_nobuy = 105;

	/**
	 * Holds the wrapped lines of the prompt text; it is rebuilt on every paint of a prompt screen.
	 */
	public String[] tmp;
	private final static String[] about = { "应用名称：中国象棋大师",
			"应用类型：棋牌", "版本号：v1.0", "公司名称：示例游戏工作室",
			"客服电话：000-00000000", "客服邮箱：service@mail.example",
			"免责声明：本游戏的版权归示例游戏工", "作室所有，游戏中的文字、图片等内",
			"容均为游戏版权所有者的个人态度或立场，", "中国移动对此不承担任何法律责任" };

	/**
	 * 对局帮助
	 */
	public final static String helpLines[] = 
		{ 
		"游戏基本操作:", 
		"首先点击踏上征途选项，选择游戏模式",
		"进入游戏后，点击您需要移动的棋子，",
		"棋子周围会出现若干个圆点。该圆点代",
		"表您可以移动的位置，当您选择好想要",
		"移动的位置，点击该圆点即可。", "", 
		"悔棋:",
		"可以返回到上一步，直至游戏初始阶段", "", 
		"游戏设置:",
		"游戏中包涵3个选项。①游戏音乐开关",
		"②游戏中提示的开关③游戏困难选择。", "", 
		"大小声控制:",
		"游戏通过手机大小声音键调节游戏",
		"声音的大小。", 
		"",
		"", 
		"谢谢您的支持" 
		};
	/**
	 * 绿色提示信息
	 */
	public String tishi = "动漫电子书游戏攻略提醒您，激活游戏只需信息费共计4元，发送2条短信，信息费2元/条（不含通讯费）。继续点播开始享受服务，返回则不扣费。客服电话：000-00000000。\n\n\n\n游戏分为简单和困难两种难度。电脑能自动识别布局，棋谱数量达到8500多局，游戏中可以选择残局模式，都是一些经典残局。这游戏不一定让你成为象棋的高手，但是一定让你对中国象棋有更深的了解。";
	/**
	 * Short notices drawn over the prompt while `isof` says a step is being sent: `lianw1` for
	 * `isof` 1, `lianw2` for 3 and `lianw3` for 5.
	 */
	String lianw1 = "第1条短信发送中……\n";
	String lianw2 = "第2条短信发送中……\n";
	String lianw3 = "第3条短信发送中……\n";
	String mess = "Press any key";
	int tuDate;
	/**
	 * Width of the red progress bar on the sending overlay. It grows one pixel per paint and wraps
	 * back to 0 after passing `ScreenX - 20`.
	 */
	int tiao;
	/**
	 * Selects the sending overlay: 1, 3 and 5 belong to the three prompt screens, and 0 hides the
	 * overlay again on retry.
	 */
	int isof;
	Image adImage;
	Image adImage1;
	/**
	 * Last pressed key, which the prompt screens read during `paint` rather than in `keyPressed`.
	 * After reading they set it to 9999, a value no key code uses, so a key acts once.
	 */
	int keyP;
	/**
	 * Frame counter for the flashing header image. It cycles from 1 to 21, showing `ad0` below 10
	 * and `ad1` from 10 on.
	 */
	public int shanshuo;
	byte menuFlag;
	byte pageFlag;

	public String address = "http://wapgame.189.cn";

	/**黑色提示框**/
	public String tishi1 = "已经发送第1条短信，还需发送2条扣费短信。请点击确认发送第2条。";
	public String tishi2 = "已经发送第2条短信，还需发送1条扣费短信。请点击确认发送第3条。您将选择使用由示例通信服务商提供的全能助理业务，信息费2元/条（不含通讯费）。继续点播开始享受服务，返回则不扣费。客服电话：000-00000000。\n\n\n\n游戏分为简单和困难两种难度。电脑能自动识别布局，棋谱数量达到8500多局，游戏中可以选择残局模式，都是一些经典残局。这游戏不一定让你成为象棋的高手，但是一定让你对中国象棋有更深的了解。";
	/**
	 * Index of the prompt step in progress. In `drawNoBuy` the values 0, 1 and 2 pick
	 * `Main_tishi`, `Main_tishi1` and `Main_tishi2`, and each successful step increments it.
	 */
	public int payStep = 2;
	/**
	 * `drawSmsSuccess` leaves only once `payStep` is at least this value; with 0, any step
	 * qualifies.
	 */
	public int payTotal = 0;

	public final int img_w = 120;
	public final int img_h = 60;

	/**
	 * Loading-screen background. It is loaded in `GAME_LOAD` and set to null when loading
	 * completes.
	 */
	private Image mLoadBG;
	/**复选框是否选上**/
	private boolean S_Chook[] = {false,true,false};
	
	/*------------------------------图片类---------------------------------------------------*/
	
	private Image logo1 = null;
	private Image logo2 = null;
	private Image trees = null;
	private Image menu1 = null;
	private Image dstart = null;
	/**
	 * `menuWz1` and `menuWz2` are sheets of menu labels, highlighted and plain, cut into 207x51
	 * cells by `cutImage`.
	 */
	private Image menuWz1 = null; /** 选中菜单字样 */
	private Image menuWz2 = null; /** 未选中菜单字样 */
	private Image back = null;
	private Image sure = null;
	private Image moreGame = null;
	private Image menuTitle = null;
	private Image chook = null;
	private Image chook2 = null;
	private Image Menubg = null;
	private Image Setup = null;
	private Image shopImg =null;
	private Image Gamemode = null;
	private Image Menuword = null;
	private Image Start = null;
	private Image Start2 = null;
	/**
	 * Digit strips for `drawNumber`: `WhiteDigits` has 19-pixel cells and `Digits` has 18-pixel
	 * cells, both ordered 0 to 9 from the left.
	 */
	private Image WhiteDigits = null; /** 胜利失败数字 */
	private Image Digits = null;
	private Image Start3 = null;
	private Image Beijing = null;
	private Image finalbg = null;
	private Image fightZ = null;
	private Image fightZ_1 = null;
	private Image fightZ_2 = null;
	private Image arr = null;
	private Image arr_2 = null;
	/**
	 * Two side-by-side halves; `drawLeven` shows the left half for hard and the right half for
	 * easy.
	 */
	private Image Leve = null; /** 难度图片 */
	private Image playname = null;
	
	/**
	 * Animation counter: it cycles 0–2 in `drawMenu` and 0–4 in `drawFinal`, where it makes the
	 * page arrows wobble.
	 */
	int tile = 0;
	/**
	 * Vertical scroll of the prompt text, changed by one font height per up or down key.
	 */
	public int textScrollY;
	int[]menuX = new int[]{-90,-18,-108,-54,-126};
	boolean isSend;
	boolean treeLeft;
	int treesFrame;
	
	/**
	 * Set in the constructor to the canvas just built.
	 */
	static GCanvas instance;
	
	/**
	 * 存挡
	 */
	boolean isRecord = true;

	/**
	 * 棋盘逻辑
	 */
	public static Board board;
	
	
	/*---------------------------游戏计费相关----------------------------------------*/
	
	boolean smsSuccess = true;
	/**
	 * `isBuyCDK` is read from and written to the "ZGXQ" record. When it is false, mode 1 cannot be
	 * chosen in `GAME_CHOOSE`.
	 */
	public static boolean isSMS = true;
	public static boolean isBuyCDK = true;
	/**
	 * `save()` writes this value minus the span `send - start`, and `load()` reads it back.
	 */
	private static long mEndTime = START_TIME;
	private static long start =0;
	private static long send = 0;
	private static boolean isNowBuy = false;
	public static boolean isUndo = false;
	/**
	 * Third field of the "ZGXQ" record. During play it is drawn as a number near the top-right
	 * corner.
	 */
	public static int changeChess = 0;
	static int spareCount = 0;
	
	
	/************************Money*************************/
	
	private int[] priceList = { 1,20,50,80,125,250,500,2500,10000,50000 };
	/**
	 * Billing codes parallel to `priceList`; the same index gives an item's price image and its
	 * code.
	 */
	private String[] priceNum = { "001","002","003","004","005","006","007","008","009","010" };
	/**
	 * Holds whichever price image `drawShop` loaded last. `pointerPressed` uses its size as the
	 * hit size for every shop entry, so the shop must have been painted before a tap there.
	 */
	private Image priceImg = null;
	/**
	 * Top-left corners where `drawShop` drew each price image, used for touch hit tests. They stay
	 * 0 until the shop has been painted.
	 */
	private int[] pricePlacePX = new int[10];
	private int[] pricePlacePY = new int[10];
	/**
	 * `goldCount` and `goldNum` hold the shop item chosen by the last tap, set just before
	 * `buyGold` runs.
	 */
	private static int goldCount =0;
	private static String goldNum = "";
	
	/**
	 * `keyPressed` sets this flag and `pointerPressed` clears it first. If it is still false after
	 * the state's touch regions are checked, no region dispatched a key and the bottom softkey
	 * areas are tried.
	 */
	boolean isPressed = false;
	/**
	 * Key code synthesized by the last touch. `pointerReleased` replays it into `keyReleased` and
	 * then resets it to -999, a value that matches no key case.
	 */
	private int MkeyHd =-999;

	/**
	 * While in `GAME_PLAY`, this makes `paint` switch to `STATE_PAUSED`, and that state clears it
	 * again.
	 */
	boolean pauseRequested;
	/**
	 * Set to 1 by confirm keys and back to 0 on release. `canJu` uses it to pick the pressed
	 * colour pair.
	 */
	byte keyDown;
	byte moveFlag;
	byte drawFlag;

	/**
	 * 构造函数
	 */
	public GCanvas(GameMIDlet midlet) {
		// Registers this canvas with `QiaoLiang` before anything else in the constructor.
		QiaoLiang.myGame = this;
		// Reads the purchase record first, so `isBuyCDK`, `mEndTime` and `changeChess` hold stored
		// values before any screen uses them.
		this.load();
		pauseRequested = false;
		// Must be allocated before `loadRole`, which fills exactly `saveByte.length` bytes.
		// Running `loadRole` first would hit a null array, and the exception would only be logged.
		saveByte = new byte[400];
		keyDown = 0;
		moveFlag = 0;
		drawFlag = 0;
		setFullScreenMode(true);
		loadRole();
		
		try {
		// If the logo cannot be loaded the failure is only printed, and `logo1` stays null.
		logo1 = Image.createImage("/images/game_logo.png");
		} catch (Exception e) {
			System.out.println("加载失败"); 
		}
		 instance = this;
		 
		 // The board is created after `instance` is set.
		 board = new Board();

		 // The music flag is taken from `GameInterface` at start-up; a value restored later by
		 // `loadChess` can replace it.
		 Music = GameInterface.isMusicEnabled();
		 if(Music){
			 board.playMusic(4);
		 }
	}

	/**
	 * 保存计费记录
	 */
	public static void save() {
		// Record layout: boolean purchase flag, long time value, int counter. `load()` and
		// `addGold` read these fields in the same order.
		try {
			RecordStore rs = RecordStore.openRecordStore("ZGXQ", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(isBuyCDK);
			// Stores the time value minus the span between `start` and `send`; for example 180000
			// - (5000 - 2000) = 177000.
			dos.writeLong(mEndTime - (send - start));
			dos.writeInt(changeChess);
			byte[] b = baos.toByteArray();
			// The store holds a single record. Record id 1 is the first id in a new store, so
			// later saves overwrite it in place.
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, b, 0, b.length);
			else
				rs.addRecord(b, 0, b.length);
			baos.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			// Any failure, including a full or unavailable store, is only printed, and the
			// in-memory values stay unchanged.
			System.out.println("Can't save Role RMS");
		}
	}

	/**
	 * 读取计费记录
	 */
	public void load() {
		// Opening with create=true makes an empty store on first run. In that case nothing is read
		// and the static defaults remain.
		try {
			RecordStore rs = RecordStore.openRecordStore("ZGXQ", true);
			if (rs.getNumRecords() > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(
						rs.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				// Fields must be read in the same order `save()` writes them. A shorter record
				// throws partway, and the fields already read keep their new values.
				isBuyCDK = dis.readBoolean();
				mEndTime = dis.readLong();
				changeChess = dis.readInt();
				dis.close();
				bais.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * 解析长字符串(自动添加'\n') 
	 */
	public String[] getStrings(String s, int drawWidth) {
		// `t` is where the current line starts and `c` is the pixel width accumulated since the
		// last break.
		int t=0;
		int c=0;
		int n=0;
		String[] strs;
		Vector<Object> vS = new Vector<Object>();
		// The appended newline forces the last segment out. An empty input therefore yields one
		// empty line, and consecutive newlines yield empty lines that show as blank rows.
		s+='\n';
		for(int i=0; i<s.length(); i++)
		{
			c+=fnt.charWidth(s.charAt(i));
			// When the width reaches `drawWidth`, the character that overflowed starts the next
			// line, but `c` restarts at 0 without counting it. Example with 12-pixel characters
			// and width 30: "ABCD" gives "AB", then "CD".
			if (c>=drawWidth || s.charAt(i)=='\n')
			{
				vS.addElement(new String(s.substring(t, i)));
				t = i;
				// At a newline, the start skips past it so that the newline character never
				// appears in the next line.
				if(s.charAt(i)=='\n')
					t++;
				n++;
				c=0;
			}
		}
		strs = new String[vS.size()];
		for (int i=0; i<vS.size(); i++){
			strs[i]=(String)vS.elementAt(i);
		}
		return strs;
	}
	
	public void drawTishi(Graphics g) {
		// The prompt screen is redrawn every paint and also acts on `keyP` here, because this
		// state's input is polled rather than handled in `keyPressed`.
		shanshuo++;
		if (adImage == null) {
			adImage = loadImage("/ad0.png");
		}
		if (adImage1 == null) {
			adImage1 = loadImage("/ad1.png");
		}
		g.setFont(GCanvas.fnt);
		g.setColor(0x000000);
		g.setClip(0, 0, ScreenX, ScreenY);
		g.fillRect(0, 0, ScreenX, ScreenY);
		if (shanshuo < 10) {
			g.drawImage(adImage, ScreenX/2, 3, Graphics.TOP
					| Graphics.HCENTER);
		} else {
			g.drawImage(adImage1, ScreenX/2, 3, Graphics.TOP
					| Graphics.HCENTER);
		}
		// Resetting after 20 gives a 21-paint cycle: `ad0` for counts 1–9 and `ad1` for 10–20.
		if (shanshuo > 20) {
			shanshuo = 0;
		}
		g.setColor(0x00FF00);
		g.drawLine(0, 70, ScreenX, 70);
		// The text is re-wrapped every paint, 50 pixels narrower than the screen.
		tmp = getStrings(tishi, ScreenX - 50);
		// The clip starts under the green divider at y 70, so text scrolled upward disappears
		// behind the header instead of covering it.
		g.setClip(0, 70, ScreenX, ScreenY);
		for (int i = 0; i < tmp.length; i++) {
			g.drawString(tmp[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 73-textScrollY, Graphics.TOP
					| Graphics.HCENTER);/**游戏多行显示**/
		}
		g.setColor(0xff0000);
		g.drawString("确定", 2, ScreenY - GCanvas.fnt.getHeight() - 5, 0);
		g.drawString("退出", ScreenX - GCanvas.fnt.stringWidth("退出"), ScreenY
				- GCanvas.fnt.getHeight() - 5, 0);
		// Once confirm is pressed, this overlay covers the prompt with a black screen, a growing
		// red bar and the sending notice until the state changes.
		if (isof == 1) {
			g.setClip(0, 0, ScreenX, ScreenY);
			g.setColor(0);
			g.fillRect(0, 0, ScreenX, ScreenY);
			tiao++;
			g.setColor(0xff0000);
			if (tiao > ScreenX - 20) {
				tiao = 0;
			}
			g.fillRect(5, ScreenY - 15, tiao + 5, 5);
			
			String[] tmps = getStrings(lianw1, ScreenX - 40);
			g.setColor(0xff0000);
			for (int i = 0; i < tmps.length; i++) {
				g.drawString(tmps[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 10, Graphics.TOP
						| Graphics.HCENTER);
			}			
		}
		
		if (keyP == KEY_LEFSOFT) {/** 左键**/
			// Confirm only acts at step 0. The state change happens on a separate thread, so
			// painting continues with the overlay in the meantime.
			if (payStep == 0) {
				isof = 1;
				new Thread(new Runnable() {
					public void run() {
							System.out.println("jitiao1="+payStep);
							if (smsSuccess) {
								// On success the step counter advances before the switch to the
								// next prompt. `drawNoBuy` relies on `payStep` to know which
								// prompt to retry.
								payStep++;							
								state_ZhuanHuan(Main_tishi1);
							} else {
								state_ZhuanHuan(Main_nobuy);
							}
					}
				}).start();
			}
		}else if (keyP == KEY_RIGHTSOFT) {/** 右键**/				
			// The right softkey on any prompt screen ends the game.
			GameMIDlet.exitGame();
		}else if (keyP == KEY_UP) {/** 上**/											
				textScrollY -= GCanvas.fnt.getHeight();			
		}else if (keyP == KEY_DOWN) {/** 下**/											
				textScrollY += GCanvas.fnt.getHeight();			
		}
		// Consumes the key so it does not act again on the next paint; `keyReleased` also
		// overwrites `keyP`.
		keyP = 9999;
		
	}
	public  Image loadImage(String rout) {
		Image image = null;
		try {
			image = Image.createImage(rout);
		} catch (Exception e) {
			System.out.println("加图片出错！");
		}
		return image;
	}
	public void drawTishi1(Graphics g) {
		// Same screen logic as `drawTishi`, but with the `tishi1` text. It acts only at `payStep`
		// 1, uses overlay code 3, and on success goes straight to `Main_smssuccess`.
		shanshuo++;
		if (adImage == null) {
			adImage = loadImage("/ad0.png");
		}
		if (adImage1 == null) {
			adImage1 = loadImage("/ad1.png");
		}
		g.setFont(GCanvas.fnt);
		g.setColor(0x000000);
		g.setClip(0, 0, ScreenX, ScreenY);
		g.fillRect(0, 0, ScreenX, ScreenY);
		if (shanshuo < 10) {
			g.drawImage(adImage, ScreenX/2, 3, Graphics.TOP
					| Graphics.HCENTER);
		} else {
			g.drawImage(adImage1, ScreenX/2, 3, Graphics.TOP
					| Graphics.HCENTER);
		}
		if (shanshuo > 20) {
			shanshuo = 0;
		}
		g.setColor(0x00FF00);
		g.drawLine(0, 70, ScreenX, 70);
		tmp = getStrings(tishi1, ScreenX - 50);
		g.setClip(0, 70, ScreenX, ScreenY);
		for (int i = 0; i < tmp.length; i++) {
			g.drawString(tmp[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 73-textScrollY, Graphics.TOP
					| Graphics.HCENTER);/**游戏多行显示**/
		}
		g.setColor(0xff0000);
		g.drawString("确定", 2, ScreenY - GCanvas.fnt.getHeight() - 5, 0);
		g.drawString("退出", ScreenX - GCanvas.fnt.stringWidth("退出"), ScreenY
				- GCanvas.fnt.getHeight() - 5, 0);
		if (isof == 3) {
			g.setClip(0, 0, ScreenX, ScreenY);
			g.setColor(0);
			g.fillRect(0, 0, ScreenX, ScreenY);
			tiao++;
			g.setColor(0xff0000);
			if (tiao > ScreenX - 20) {
				tiao = 0;
			}
			g.fillRect(5, ScreenY - 15, tiao + 5, 5);
			
			String[] tmps = getStrings(lianw2, ScreenX - 40);
			g.setColor(0xff0000);
			for (int i = 0; i < tmps.length; i++) {
				g.drawString(tmps[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 10, Graphics.TOP
						| Graphics.HCENTER);
			}			
		}
		
		if (keyP == KEY_LEFSOFT) {/**左键**/				
			if (payStep == 1) {
				isof = 3;
				new Thread(new Runnable() {
					public void run() {
							System.out.println("jitiao2="+payStep);
							if (smsSuccess) {
								payStep++;	    						
								state_ZhuanHuan(Main_smssuccess);				
							} else {
								state_ZhuanHuan(Main_nobuy);
							}
					}
				}).start();
			}
		}else if (keyP == KEY_RIGHTSOFT) {/**右键**/
								
			GameMIDlet.exitGame();
		}else if (keyP == KEY_UP) {/**上**/											
				textScrollY -= GCanvas.fnt.getHeight();			
		}else if (keyP == KEY_DOWN) {/**下**/											
				textScrollY += GCanvas.fnt.getHeight();
		}
		keyP= 9999;
	}
	public void drawTishi2(Graphics g) {
		// Same screen logic as `drawTishi`, but with the `tishi2` text. It acts only at `payStep`
		// 2, uses overlay code 5, and on success goes to `Main_smssuccess`.
		shanshuo++;
		if (adImage == null) {
			adImage = loadImage("/ad0.png");
		}
		if (adImage1 == null) {
			adImage1 = loadImage("/ad1.png");
		}
		g.setFont(GCanvas.fnt);
		g.setColor(0x000000);
		g.setClip(0, 0, ScreenX, ScreenY);
		g.fillRect(0, 0, ScreenX, ScreenY);
		if (shanshuo < 10) {
			g.drawImage(adImage, ScreenX/2, 3, Graphics.TOP
					| Graphics.HCENTER);
		} else {
			g.drawImage(adImage1, ScreenX/2, 3, Graphics.TOP
					| Graphics.HCENTER);
		}
		if (shanshuo > 20) {
			shanshuo = 0;
		}
		g.setColor(0x00FF00);
		g.drawLine(0, 70, ScreenX, 70);
		tmp = getStrings(tishi2, ScreenX - 50);
		g.setClip(0, 70, ScreenX, ScreenY);
		for (int i = 0; i < tmp.length; i++) {
			g.drawString(tmp[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 73-textScrollY, Graphics.TOP
					| Graphics.HCENTER);/**游戏发送信息提示**/
		}
		g.setColor(0xff0000);
		g.drawString("确定", 2, ScreenY - GCanvas.fnt.getHeight() - 5, 0);
		g.drawString("退出", ScreenX - GCanvas.fnt.stringWidth("退出"), ScreenY
				- GCanvas.fnt.getHeight() - 5, 0);
		if (isof == 5) {
			g.setClip(0, 0, ScreenX, ScreenY);
			g.setColor(0);
			g.fillRect(0, 0, ScreenX, ScreenY);
			tiao++;
			g.setColor(0xff0000);
			if (tiao > ScreenX - 20) {
				tiao = 0;
			}
			g.fillRect(5, ScreenY - 15, tiao + 5, 5);
			
			String[] tmps = getStrings(lianw3, ScreenX - 40);
			g.setColor(0xff0000);
			for (int i = 0; i < tmps.length; i++) {
				g.drawString(tmps[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 10, Graphics.TOP
						| Graphics.HCENTER);
			}			
		}
		
		if (keyP == KEY_LEFSOFT) {/**左键**/
			
			if (payStep == 2) {
				isof = 5;
				new Thread(new Runnable() {
					public void run() {
						if (smsSuccess) {
							payStep++;
							state_ZhuanHuan(Main_smssuccess);
									}else {
										state_ZhuanHuan(Main_nobuy);
									}
								}
				}).start();
			}
		}else if (keyP == KEY_RIGHTSOFT) {/**右键**/
			
			GameMIDlet.exitGame();
		}else if (keyP == KEY_UP) {/**游戏上**/										
				textScrollY -= GCanvas.fnt.getHeight();		
		}else if (keyP == KEY_DOWN) {/**游戏下**/											
				textScrollY += GCanvas.fnt.getHeight();
			}	
		keyP = 9999;			
		}
	public void drawSmsSuccess(Graphics g) {		
			// Result screen for a completed prompt, drawn on black with only a confirm label.
			g.setClip(0, 0, ScreenX, ScreenY);
			g.setColor(0);
			g.fillRect(0, 0, ScreenX, ScreenY);
			String[] tmps = getStrings("激活成功!", ScreenX - 40);
			g.setColor(0xff0000);
			for (int i = 0; i < tmps.length; i++) {
				g.drawString(tmps[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 50, Graphics.TOP
						| Graphics.HCENTER);
			}
			g.setColor(0xff0000);
			g.drawString("确定", 2, ScreenY - GCanvas.fnt.getHeight() - 5, 0);
			if (keyP == KEY_LEFSOFT) {/**左键**/
				// Confirm returns to `STATE_SPLASH`, whose paint calls `finishLoading` and goes on
				// to `GAME_CHOOSE`. The header images are released, since only the prompt screens
				// use them.
				if (payStep >= payTotal) {
					state_ZhuanHuan(STATE_SPLASH);
					adImage = null;
					adImage1 = null;
					System.gc();
				}
		}else if (keyP == KEY_RIGHTSOFT) {/**右键**/
		}else if (keyP == KEY_UP) {/**游戏上**/											
				textScrollY -= GCanvas.fnt.getHeight();
		}else if (keyP == KEY_DOWN) {/** 下**/											
				textScrollY += GCanvas.fnt.getHeight();
			}	
		keyP = 9999;
	}
	public void drawNoBuy(Graphics g) {
		// Failure screen. Retry goes back to the prompt that matches `payStep`, and any `payStep`
		// above 2 makes retry do nothing.
		g.setClip(0, 0, ScreenX, ScreenY);
		g.setColor(0);
		g.fillRect(0, 0, ScreenX, ScreenY);
		String[] tmps = getStrings("购买失败,请重试!", ScreenX - 40);
		g.setColor(0xff0000);
		for (int i = 0; i < tmps.length; i++) {
			g.drawString(tmps[i], ScreenX/2, i * GCanvas.fnt.getHeight() + 50, Graphics.TOP
					| Graphics.HCENTER);
		}
		g.setColor(0xff0000);
		g.drawString("重试", 2, ScreenY - GCanvas.fnt.getHeight() - 5, 0);
		g.drawString("退出", ScreenX - GCanvas.fnt.stringWidth("退出"), ScreenY
				- GCanvas.fnt.getHeight() - 5, 0);
		if (keyP == KEY_LEFSOFT) {/**左键**/									
				if (payStep == 0) {
					// Clearing `isof` hides the sending overlay when the prompt is shown again.
					isof = 0;
					state_ZhuanHuan(Main_tishi);
				}
				if (payStep == 1) {
					isof = 0;
					state_ZhuanHuan(Main_tishi1);
				}
				if (payStep == 2) {
					isof = 0;
					state_ZhuanHuan(Main_tishi2);
				}			
		}else if (keyP == KEY_RIGHTSOFT) {/**右键**/
			GameMIDlet.exitGame();
		}
		keyP = 9999;
	}
	/**
	 * 状态切换处理函数:把要跳到的状态st作为参数传入
	 */
	public static void state_ZhuanHuan(byte st) {
		// `frame` is reset because many screens use it as their counter or cursor; for example,
		// `GAME_CHOOK` starts on its first switch.
		frame = 0;/** 调为初始状态 **/
		// Only one previous state is kept, so screens that return with `prevState` go back exactly
		// one step.
		prevState = state;/** 记录老的状态 **/
		state = st;/** 赋为新状态 **/
		
	}

	private void idleDraw() {
	}

	/**
	 * 主菜单
	 */
	private void drawMenu(Graphics g) {
		// Background centred on the canvas size, while the labels below use fixed 480x848
		// coordinates.
		g.drawImage(menu1, getWidth() / 2 - menu1.getWidth() / 2, getHeight() / 2 - menu1.getHeight() / 2, 0);
		g.setClip(0, 335, 209, 513);
		tile++;
		if (tile > 2) {
			tile = 0;
		}
		g.setClip(0, 0, ScreenX, ScreenY);
		// Five labels at x 273 and y 487 + 70i, each 207x51. These are the same rectangles
		// `pointerPressed` tests in `GAME_MENU`.
		for (int i = 0; i < 5; i++) {
			if (i == menuIndex) {
				cutImage(g, menuWz1, 273, i * 70 + 487, 207, 51, i);
			} else {
				cutImage(g, menuWz2, 273, i * 70 + 487, 207, 51, i);
			}
		}
		board.animate(21);
	}

	/**
	 * 游戏中菜单
	 */
	private void gameMenu(Graphics g) {
		// 菜单字样在图片中的序号
		int[] labelIndex = { 5, 2, 6, 1, 7 };
		// In-game menu rows are at x 136 and y 280 + 70i, matching the `GAME_PLAY_MENU` touch
		// rectangles. `labelIndex` maps each row to its cell in the label sheet.
		g.drawImage(menu1, getWidth() / 2 - menu1.getWidth() / 2, getHeight() / 2 - menu1.getHeight() / 2, 0);
		g.setClip(0, 0, ScreenX, ScreenY);
		for (int i = 0; i < 5; i++) {
			if (i == menuIndex) {
				cutImage(g, menuWz1, 136, i * 70 + 280, 207, 51, labelIndex[i]);
			} else {
				cutImage(g, menuWz2, 136, i * 70 + 280, 207, 51, labelIndex[i]);
			}
		}
	}

	/**
	 * 从图片中裁出第i块绘制到(x,y)
	 */
	public void cutImage(Graphics g, Image img, int x, int y, int width, int height, int i) {
		// Clips to the target cell, then shifts the whole sheet so that cell i lands at (x, y).
		// The image must be at least `width` wide and `height` tall, or the divisions below are by
		// zero.
		g.setClip(x, y, width, height);
		// Column and row are each i modulo the count of cells in that direction. For a one-column
		// sheet 408 high in 51-pixel rows, i = 5 gives column 0 and row 5, so the sheet is drawn
		// 255 pixels higher.
		int imgX = i % (img.getWidth() / width);
		int imgY = i % (img.getHeight() / height);
		g.drawImage(img, x - imgX * width, y - imgY * height, Graphics.TOP | Graphics.LEFT);
		// Restores the full-screen clip so later drawing is not confined to the cell.
		g.setClip(0, 0, ScreenX, ScreenY);
	}

	private void gameChoose(Graphics q) {
		q.setClip(0, 0, ScreenX, ScreenY);
		// The two mode choices are part of the `Gamemode` picture. Their touch rectangles at y 231
		// and y 295 are tested in `pointerPressed`.
		q.drawImage(Menubg, 0, 0, 0);
		// 按键菜单
		q.drawImage(Gamemode, ScreenX / 10, 87, Graphics.TOP
				| Graphics.LEFT);
		
		q.drawImage(back, ScreenX - back.getWidth(), ScreenY - back.getHeight()
				- 10, Graphics.TOP | Graphics.LEFT);
		
	}
	
	private void canJu(){
		// Queues the five level names of the current page: `optionOn` true shows levels 0–4, and
		// false shows 5–9.
		Sprites.addImage(68, 0, 1, 20, (byte) 0, 2);
		String menuVg1[] = {"直捣黄泉","大战长坂","单骑救主","貂蝉之美","孟获飞象"};
		String menuVg2[] = {"江东二乔","凤雏落难","七擒七纵","草船借箭","火烧赤壁"};
		for (int i = 0; i < 5; ++i) {
			String menuVg = (optionOn ? menuVg1[i] : menuVg2[i]);
			// Colour pairs: a locked level (number above `levelIndex`) uses indices 6/7, the
			// selected row uses 2/3 or, while a key is held, 4/5, and other rows use 0/1. Example:
			// page two, row 1 is level 6; with `levelIndex` 6, selected and key held, it uses
			// `colors[4]` and `colors[5]`.
			Sprites.addShadowText((byte) 4,
					menuVg /*字串*/, 87 /*X*/,
					37 + 28 * i /*Y*/, 17 /*锚点*/,
					colors[((optionOn ? 0 : 5)+i <= levelIndex) ?
					(menuIndex != i ? 0 : 2 + keyDown * 2) : 6],
					colors[1 + (((optionOn ? 0 : 5)+i <= levelIndex) ?
					(menuIndex != i ? 0 : 2 + keyDown * 2) : 6)], 2);
		}
	}
	
	private void newBackup(Graphics q){
		q.drawImage(Menubg, ScreenX/2, ScreenY/2-Menubg.getHeight()/2, Graphics.TOP
				| Graphics.HCENTER);
		// 菜单
		q.drawImage(playname, ScreenX/10, 87, Graphics.TOP
				| Graphics.LEFT);
		
		// Shows the current slot's name. The confirm and back images below sit in the bottom
		// corners that the softkey touch areas cover.
		Sprites.addShadowText((byte) 4,
				Hero_name[name_point] /*字串*/, ScreenX/2 ,240+6 /*Y*/, 17 /*锚点*/,
				colors[0],
				colors[1]/*渐变*/, 2);
		
		q.drawImage(sure, 0, ScreenY - sure.getHeight()
				- 10, Graphics.TOP | Graphics.LEFT);
		
		q.drawImage(back, ScreenX - back.getWidth(), ScreenY - back.getHeight()
				- 10, Graphics.TOP | Graphics.LEFT);
		
		
	}
	
	private void readBackup(Graphics g)
	{
		g.drawImage(Menubg, 0, 0, 0);
		// 菜单
		g.drawImage(Start, ScreenX/10, 87, Graphics.TOP
				| Graphics.LEFT);
		
		// The clip is the 65x65 cell of the selected slot at x 108 + 65 * `name_point`, so only
		// that part of `Start3` appears and it highlights the slot. These cells match the
		// `GAME_READ_BACKUP` touch rectangles.
		g.setClip(name_point*65 + 108, 195, 65, 65);
		g.drawImage(Start3, 108, 195, Graphics.TOP
				| Graphics.LEFT);
		
		g.setClip(0, 0, ScreenX, ScreenY);
		
		// An empty name or an unused slot shows the `Start2` placeholder instead of a name.
		if(Hero_name[name_point].equals("")|| !load[name_point]){
			g.drawImage(Start2, 190, 267, Graphics.TOP
					| Graphics.LEFT);
		}else{
			Sprites.addShadowText((byte) 4,
					Hero_name[name_point] /*字串*/, ScreenX/2 ,240+25 /*Y*/, 17 /*锚点*/,
					colors[0],
					colors[1]/*渐变*/, 2);
		}
		
		drawNumber(g, Win[name_point], 160, 342 , false);
		drawNumber(g,Lost[name_point], 293, 342 , false);
		
		g.setClip(0, 0, ScreenX, ScreenY);
		
		g.drawImage(sure, 0, ScreenY - sure.getHeight()
				- 10, Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(back, ScreenX - back.getWidth(), ScreenY - back.getHeight()
				- 10, Graphics.TOP | Graphics.LEFT);
		
	}
	
	/**
	 * 绘制三位数字,bb为true时使用白色数字图
	 */
	void drawNumber(Graphics g,int z, int x, int y, boolean bb)
	{
		// Draws the last three decimal digits of z. Each digit d clips one cell and shifts the
		// strip left by d cells; for example z = 1234 shows 2, 3, 4, and z = 7 shows 0, 0, 7. A
		// negative z yields negative remainders, which shift the strip the wrong way.
		for(int i=0; i<3; i++)
	{
			if(bb){
			g.setClip(x+i*19, y, 19, 19);
			g.drawImage(WhiteDigits, x+i*19-((i == 0)?(z%1000/100):((i == 1)?(z%100/10):((i == 2)?(z%10):(0))))*19, y, 0);
		}else{
			g.setClip(x+i*18, y, 18, 18);
			g.drawImage(Digits, x+i*18-((i == 0)?(z%1000/100):((i == 1)?(z%100/10):((i == 2)?(z%10):(0))))*18, y, 0);
				}
			}
	}

	/********************* 存取档代码 ************************************************************/
	
	/**
	 * 保存Role
	 */
	public static void saveRole() {
		// Marks the current slot as used before writing, so every call to `saveRole` also claims
		// `name_point`.
		load[name_point]=true;
		try {
			// 创建 recordStore
			RecordStore rs = RecordStore.openRecordStore("shushan", true);
			// 开一个io流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Layout for each of four slots: int wins, int losses, UTF name, boolean used. The
			// whole `saveByte` buffer follows. `loadRole` must read in exactly this order.
			for (int k = 0; k <= 3; k++) {
				dos.writeInt(Win[k]);
				dos.writeInt(Lost[k]);
				dos.writeUTF(Hero_name[k]);
				dos.writeBoolean(load[k]);
			}
			for(int i=0; i<saveByte.length; i++){
				dos.writeByte(saveByte[i]);
			}
			byte[] b = baos.toByteArray();
			// A single record is kept and overwritten in place at id 1.
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, b, 0, b.length);
			else
				rs.addRecord(b, 0, b.length);
			// 关闭
			baos.close();
			rs.closeRecordStore();
		} catch (Exception e) {e.printStackTrace();
			// 提示错误
			System.out.println("Can't save Role RMS");
		}

	}
	
	/**
	 * 加载Role
	 */
	public void loadRole() {
		try {
			// 创建 recordStore
			RecordStore rs = RecordStore.openRecordStore("shushan", true);
			// Reads the "shushan" record only if one exists; on first run the defaults and the
			// zeroed `saveByte` remain.
			System.out.println(1);
			if (rs.getNumRecords() > 0) {
				// 开一个io流
				ByteArrayInputStream bais = new ByteArrayInputStream(
						rs.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				
		    	System.out.println(2);
				for (int k = 0; k <= 3; k++) {
					Win[k] = dis.readInt();
					Lost[k] = dis.readInt();
					Hero_name[k] = dis.readUTF();
					load[k] = dis.readBoolean();
				}
				// Reads exactly `saveByte.length` bytes. A shorter record throws here, after the
				// slot data and part of the buffer have already been replaced.
				for(int i=0; i<saveByte.length; i++){
					saveByte[i] = dis.readByte();
					
				}
					
				dis.close();
				bais.close();

			}

			// 关闭
			rs.closeRecordStore();

		} catch (Exception e) {e.printStackTrace();
			// 提示错误
			System.out.println("Can't load Role RMS");
		}

	}

	private void newGame(Graphics g) {
		g.setClip(0, 0, ScreenX, ScreenY);
		g.drawImage(Menubg, 0, 0, 0);
		// Draws the three options by clipping vertical strips of `Menuword`. Option 0 is one
		// 78-pixel strip, while options 1 and 2 are each two pieces placed one above the other.
		g.drawImage(Start, ScreenX / 2, ScreenY / 2 - Gamemode.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		g.setClip(65, 65, 20, 78);
		g.drawImage(Menuword, 65, 65, 0);
		g.setClip(95, 65, 20, 37);
		g.drawImage(Menuword, 95, -13, 0);
		g.setClip(95, 103, 20, 39);
		g.drawImage(Menuword, 95, 65, 0);
		g.setClip(125, 65, 20, 37);
		g.drawImage(Menuword, 125, -51, 0);
		g.setClip(125, 103, 20, 39);
		g.drawImage(Menuword, 125, 65, 0);
		// 高亮当前选项
		switch (menuIndex) {
		// The highlighted version of each strip is the same sheet drawn 20 pixels further left and
		// 1 pixel higher. Inside the same clip, the next column of the sheet then appears, for
		// example x 45 instead of 65 for option 0.
		case 0:
			g.setClip(65, 65, 20, 78);
			g.drawImage(Menuword, 45, 64, 0);
			break;
		case 1:
			g.setClip(95, 65, 20, 37);
			g.drawImage(Menuword, 75, -14, 0);
			g.setClip(95, 103, 20, 39);
			g.drawImage(Menuword, 75, 64, 0);
			break;
		case 2:
			g.setClip(125, 65, 20, 37);
			g.drawImage(Menuword, 105, -52, 0);
			g.setClip(125, 103, 20, 39);
			g.drawImage(Menuword, 105, 64, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 启动完毕切换到选择游戏界面
	 */
	private void finishLoading() {
		// Frees every sprite image before the mode-selection screen.
		for (int i = 0; i < Sprites.nameImage.length; i++) {
			Sprites.releaseImage(i);
		}
		frame=0;
		state_ZhuanHuan(GAME_CHOOSE);
	}

	/**
	 * 开始逐字滚动显示一段文字
	 */
	public static void showMessage(String text) {
		// Starts the typewriter text at (20, 56). `textIndex` is not reset here, so it begins from
		// wherever the previous message left it; that is 0 once a previous message has finished.
		textShowing = true;
		pendingText = text;
		textX = 20;
		textY = 56;
	}

	public void drawScrollText() {
		Sprites.addImage(85, textX, textY, 20,
				(byte) 0, 1);
		// `pendingText` must be non-empty, since the loop below reads `chars[textIndex]` at least
		// once.
		char[]chars = pendingText.toCharArray();
		
		// Text is shown in pages of 20 characters, 5 per row and 4 rows. The loop starts at the
		// first character of the page that holds `textIndex`.
		int i=textIndex/20*20;
		for ( ; i <= textIndex; i++) {
			// Position of character i: column i % 5 and row (i % 20) / 5. For i = 27 the page
			// starts at 20, and the character goes to column 2, row 1, that is x = `textX` + 55
			// and y = `textY` + 22.
			Sprites.addText((byte) 4,
					String.valueOf(chars[i]), textX+15+(i%5)*20, textY+2+i%20/5*20,
					20, 0xFFFFFF, 2);	
			
		}
		
		// Advances one character every second paint.
		if (paintCount % 2 == 0) {
			textIndex++;
		}
		// Checking after the increment guarantees that `textIndex` is below the length on the next
		// draw. Reaching the end stops the text and resets the index for the next message.
		if (textIndex >= chars.length) {
			textShowing = false;
			textIndex = 0;
		}
	}
	
	/**
	 * 显示剧情:根据不同的章节显示不同的剧情
	 */
	private void ziMu() {
		// `frame` starts at 0 after the state change and gains 15 each paint. The text or effect
		// therefore starts on the second paint (frame 15), and since `frame` never equals 15 again
		// it starts only once.
		if (frame == 15) {
			if (gameType != 2) {
				Sprites.showEffect(0, 0, 18, -1, 20, 0, 0, 0);
			} else {
				switch (sceneIndex) {
				case 0:
					showMessage("虎牢关之战：董卓洛阳之乱后，操作檄文以达诸郡。各镇诸侯皆起兵相应共伐董卓。众军来到虎牢关前。");
					break;
				case 1:
					showMessage("建安四年六月，袁绍挑选精兵10万，战马万匹，企图南下进攻许昌，官渡之战的序幕由此拉开。");
					break;
				case 2:
					showMessage("建安十三年七月，曹操亲统大军10余万收服刘表，再顺长江东进，企图击败孙权，以统一天下。面对当时严峻的局势，刘备和孙权决定联合抗曹。");
					break;
				case 3:
					showMessage("公元221年7月，刘备亲率蜀汉军队十多万人，对吴国发动了大规模的战争。孙权任命右护军、镇西将军陆逊为大都督，统率朱然、潘璋、韩当、徐盛、孙桓等部共五万人开赴前线，抵御蜀军。");	
					break;
				case 4:
					showMessage("公元228年至234年，蜀汉大丞相诸葛亮对曹魏的发动了5次战役，这便是著名的诸葛亮北伐。");
					break;

				default:
					break;

				}
			}
		}

		// With steps of 15, the first value above 30 is 45 on the fourth paint. Other modes move
		// to play there; mode 2 keeps waiting until the scrolling text has finished.
		if (frame > 30) {
			if (gameType == 2 ) {
				// 剧情文字滚动结束后才进入对局
				if (!textShowing) {
					frame = 0;
					state_ZhuanHuan(GAME_PLAY);
				}
			} else {
				frame = 0;
				state_ZhuanHuan(GAME_PLAY);
			}
		}

		
		frame+=15;
		

	}

	/**
	 * 按键动画
	 */
	private void animateKey(Graphics dg, int code) {
		// `menuIndex` serves as the frame counter here. When it runs out, `KEY_NUM0` is sent
		// through `keyPressed`, which chains the states FIRE (5 frames), LEFT (8), RIGHT (15),
		// SOFT (15), then `GAME_CG`.
		switch (code) {
		case STATE_ANIM_SOFT:
			if (++menuIndex < 15) {
				cleanScreen(dg, 0xFFFFFF);
				Sprites.addImage(71,88,104,33,(byte) 0,20);
			} else {
				keyPressed(KEY_NUM0);
				// Resetting the counter lets the next animation state count from 0.
				menuIndex = 0;
			}
			break;

		case STATE_ANIM_FIRE:
			if (++menuIndex < 5) {
				cleanScreen(dg, 0xFFFFFF);
				Sprites.addImage(55,23,30,20,(byte) 0,20);
			} else {
				keyPressed(KEY_NUM0);
				menuIndex = 0;
			}
			break;

		case STATE_ANIM_RIGHT:
			if (++menuIndex < 15) {
				cleanScreen(dg, 0xFFFFFF);
				Sprites.addImage(55,25,25,20,(byte) 0,20);
				Sprites.addImage(73,5,114,20,(byte) 0,20);
				// The image slides left 15 pixels per frame, from x 158 at count 1 to x 83 from
				// count 6 on.
				Sprites.addImage(26,menuIndex < 6 ? (6 - menuIndex) * 15 + 83
								: 83,115,20,(byte) 0,20);
			} else {
				keyPressed(KEY_NUM0);
				menuIndex = 0;
			}
			break;
		case STATE_ANIM_LEFT:
			if (++menuIndex < 8) {
				cleanScreen(dg, 0xFFFFFF);
				Sprites.addImage(55,25,25,20,(byte) 0,20);
				Sprites.addImage(73,5,114,20,(byte) 0,20);
			} else {
				keyPressed(KEY_NUM0);
				menuIndex = 0;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 开机画面
	 */
	private void drawLogo(Graphics g) {
		// The first paint only resets the tree animation fields; drawing starts from the second
		// paint.
		if (frame < 2) {
			treesFrame = 0;
			treeLeft = true;
		} else {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(menu1, getWidth() / 2 - menu1.getWidth() / 2, getHeight() / 2 - menu1.getHeight() / 2, 0);
			g.setClip(0, 335, 209, 513);
			g.setClip(0, 0, ScreenX, ScreenY);
			// 闪烁的开始提示
			if (paintCount % 4 > 1) {
				// The start prompt blinks: it is shown on 2 of every 4 paints.
				g.drawImage(dstart, ScreenX / 2, 648, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// `frame` grows by 2 per paint. `keyReleased` leaves this screen only when `frame` is
		// above 3, so at least two paints must have run.
		frame += 2;
	}

	/**
	 * 按当前状态载入所需图片
	 */
	protected void lodImg(){
            // Loads, if still null, the images the current state draws. States without a case rely
            // on images from earlier states: `GAME_PLAY` uses `Beijing` from the menus and `Leve`
            // from loading, and help, shop and level select use `Menubg`, `sure` and `back` from
            // the menus.
            switch (state) {
           	case GAME_CG:
           		if (menu1 == null)
    				menu1 = Sprites.loadImg("menu1");
           		if (dstart == null)
   					dstart = Sprites.loadImg("dstart");
                break;
           	case GAME_LOAD:
				if (Leve == null)
					Leve = Sprites.loadImg("lev");
				if (mLoadBG == null)
		        	mLoadBG = Sprites.loadImg("loadbg");
				break;
           case GAME_MENU:
           case GAME_PLAY_MENU:
				if (menu1 == null)
					menu1 = Sprites.loadImg("menu1");
        		if (menuWz1 == null)
					menuWz1 = Sprites.loadImg("menuwz_1");
				if (menuWz2 == null)
					menuWz2 = Sprites.loadImg("menuwz_2");
				if (back == null)
					back = Sprites.loadImg("back");
        		if (sure == null)
					sure = Sprites.loadImg("sure");
        		if (Menubg == null)
    				Menubg = Sprites.loadImg("menubg");
        		if (Beijing == null)
    				Beijing = Sprites.loadImg("beijing");
				break;
			case GAME_CHOOK:
				if (chook == null)
					chook = Sprites.loadImg("switch");
				if (chook2 == null)
					chook2 = Sprites.loadImg("switch2");
				if (Setup == null)
    				Setup = Sprites.loadImg("setup");
                break;
			case GAME_ABOUT:
				if (shopImg == null)
					shopImg = Sprites.loadImg("shopbg");
	            break;
	        case GAME_CHOOSE:
	        	if (Gamemode == null)
 					Gamemode = Sprites.loadImg("selectmode");
				break;
			case GAME_FINAL_PHASE:
	        	if (Menubg == null)
    				Menubg = Sprites.loadImg("menubg");
	        	if (finalbg == null)
	        		finalbg = Sprites.loadImg("finalbg");
	        	if (fightZ == null)
	        		fightZ = Sprites.loadImg("fightZ");
	        	if (fightZ_1 == null)
	        		fightZ_1 = Sprites.loadImg("fightZ_2");
	        	if (fightZ_2 == null)
	        		fightZ_2 = Sprites.loadImg("fightZ_2");
	        	if (arr == null)
	        		arr = Sprites.loadImg("arr");
	        	if (arr_2 == null)
	        		arr_2 = Sprites.loadImg("arr_2");
				break;
			case GAME_CHOOSE_BACKUP:
			case GAME_READ_BACKUP:
				if (Start == null)
 					Start = Sprites.loadImg("start");
				if (Start3 == null)
 					Start3 = Sprites.loadImg("start3");
				if (Start2 == null)
 					Start2 = Sprites.loadImg("start2");
				if (WhiteDigits == null)
					WhiteDigits = Sprites.loadImg("number");
				if (Digits == null)
					Digits = Sprites.loadImg("number2");
				break;
				
			case GAME_NEW_BACKUP:
				if (playname == null)
					playname = Sprites.loadImg("name");
				break;
            default:
                break;

            }
    }
	/**
	 * 按当前状态释放不再需要的图片
	 */
	protected void nulImg(){
		// Drops image references that the state just entered no longer needs. `paint` calls it
		// before `lodImg`, so a state listed in both still ends up with its images.
		switch (state) {
			case GAME_MENU:
			case GAME_PLAY_MENU:
	            if (dstart != null)
					dstart = null;
				if (logo1 != null)
					logo1 = null;
				if (chook != null)
					chook = null;
				if (chook2 != null)
					chook2 = null;
				break;
			case GAME_HELP:
			case GAME_ABOUT:
				if(shopImg != null)
					shopImg = null;
				if (priceImg != null)
					priceImg = null;
				break;
			// Entering play frees the menu and backup images; `lodImg` reloads them the next time
			// a menu state is painted.
			case GAME_PLAY:
				if (playname != null)
					playname = null;
				if (menuWz2 != null)
					menuWz2 = null;
				if (Menubg != null)
    				Menubg = null;
				if (Gamemode != null)
					Gamemode = null;
				if (Start3 != null)
 					Start3 = null;
				if (Start2 != null)
 					Start2 = null;
				if (Start != null)
 					Start = null;
	            break;
            default:
                break;
        }
	}
	/*------------------------------------------------绘图区域-----------------------------------------------*/
	@Override
	protected synchronized void paint(Graphics g) {
		// `paint` and `pointerPressed` are both synchronized, so a touch is never handled halfway
		// through a frame.
		nulImg();
		lodImg();
		paintCount++;
		g.setFont(fontB);
		
		//绘图状态机
		switch (state) {
		// Each case draws one screen; overlays common to several states follow after the switch.
		case STATE_ANIM_SOFT:
			animateKey(g, STATE_ANIM_SOFT);
			break;

		case STATE_ANIM_FIRE:
			animateKey(g, STATE_ANIM_FIRE);
			break;

		case STATE_ANIM_RIGHT:
			animateKey(g, STATE_ANIM_RIGHT);
			break;

		case STATE_ANIM_LEFT:
			animateKey(g, STATE_ANIM_LEFT);
			break;

		case GAME_CG:// 开机画面
			Sprites.fillScreen(g,0);
			drawLogo(g);
			break;

		case STATE_SPLASH:
			Sprites.fillScreen(g,0);
			finishLoading();
			break;

		case GAME_LOAD:
			Sprites.fillScreen(g,0);
			loading(g);
			break;

		case GAME_MENU:// 游戏主界面
			Sprites.fillScreen(g,0);
			drawMenu(g);
			break;

		case GAME_PLAY_MENU:// 游戏中菜单
			Sprites.fillScreen(g,0);
			gameMenu(g);
			break;

		case GAME_CHOOK:// 游戏选项
			Sprites.fillScreen(g,0);
			drawChook(g);
            break;
			
		case GAME_HELP:// 游戏帮助
			Sprites.fillScreen(g,0);
			g.drawImage(Menubg, 0,0, 0);
			drawHelp(g);
			break;
			
		case GAME_ABOUT: //商店
			Sprites.fillScreen(g,0);
			drawShop(g);
			break;

		case GAME_PLAY:// 对局
			Sprites.fillScreen(g,0);
			board.drawBoard();
			board.paintChessDetail();
			// A pause request is turned into `STATE_PAUSED` after the board is drawn, and that
			// state clears the request.
			if(pauseRequested) state = STATE_PAUSED;
			break;

		case STATE_PLAYING:
			Sprites.fillScreen(g,0);
			idleUpdate();
			break;

		case STATE_PAUSED:
			pauseRequested=false;
			break;

		case GAME_SUB:// 剧情
			Sprites.fillScreen(g,0);
			ziMu();
			break;

		case GAME_LOAD2:
			Sprites.fillScreen(g,0);
			idleDraw();
			break;

		case GAME_CHOOSE:// 游戏模式选择
			Sprites.fillScreen(g,0);
			gameChoose(g);
			break;

		case GAME_FINAL_PHASE:// 残局关卡选择
			Sprites.fillScreen(g,0);
			drawFinal(g);
			break;

		case GAME_CHOOSE_BACKUP:
			Sprites.fillScreen(g,0);
			newGame(g);
			break;

		case GAME_READ_BACKUP:// 选择存档
			Sprites.fillScreen(g,0);
			readBackup(g);
			break;

		case GAME_NEW_BACKUP:// 新建存档
			Sprites.fillScreen(g,0);
			newBackup(g);
			break;

         //提示界面
		case Main_tishi:
			// The prompt screens draw themselves and handle their own keys from `keyP`.
			drawTishi(g);
			break;
		case Main_tishi1:
			drawTishi1(g);
			break;
		case Main_tishi2:
			drawTishi2(g);
			break;
		case Main_smssuccess:
			drawSmsSuccess(g);
			break;
		case Main_nobuy:
			drawNoBuy(g);
			break;
		default:
			break;

	}
	
	// The play HUD is drawn over the board: background frame, slot name, win and loss counts,
	// difficulty and the `changeChess` counter.
	if(state == GAME_PLAY)
	{
			g.setClip(0, 0, GCanvas.ScreenX, GCanvas.ScreenY);
			g.drawImage(Beijing, 0, 0, 0);
			
			g.setColor(0xffffffff);
			Sprites.addShadowText((byte) 4,
					Hero_name[name_point] /*字串*/,60 ,20+13 /*Y*/, 17 /*锚点*/,
					colors[0], colors[1]/*渐变*/, 21);
			
				//胜利失败
			drawNumber(g, Win[name_point], 100, 77 , true);
			drawNumber(g, Lost[name_point], 100, 119 , true);
			
			//难度
			drawLeven(g, 410, 127);
			g.setClip(0, 0, GCanvas.ScreenX, GCanvas.ScreenY);
			g.setColor(0x000000);
			g.drawString(changeChess+"", 400, 15, Graphics.TOP | Graphics.LEFT);
	}
		
	// Scrolling text is drawn over whatever screen is active.
	if(textShowing) {
		drawScrollText();
	}	
		
	// Sprite units are updated and then flushed by `drawSome` after every state's own drawing, so
	// queued sprites appear on top.
	Sprites.updateUnits();
	//绘制所有动画
	drawSome(g);
	// While the activity is paused, the screen is dimmed with translucent black and a tap prompt.
	// `pointerReleased` clears the flag on the next tap.
	if(BriviroActivity.isPause){
		g.setClip(0, 0, GCanvas.ScreenX, GCanvas.ScreenY);
		g.setffColor(0x9f000000);
		g.fillRect(0,0,GCanvas.ScreenX, GCanvas.ScreenY);
		g.setColor(0xffffff);
		g.drawString("点击屏幕继续", ScreenX/2, ScreenY/2, Graphics.TOP | Graphics.HCENTER);
	}
	}
	
	/*------------------------------------------------功能区域函数-----------------------------------------------*/
    
    /**
     * 绘制难度标识
     */
    void drawLeven(Graphics g,int x,int y)
    {
    	// The clip is half the image wide. Hard shows the left half in place, and easy shifts the
    	// image left so the right half shows.
    	g.setClip(x, y, Leve.getWidth()/2, Leve.getHeight());
    	if(isHard){
    		g.drawImage(Leve, x, y, 0);
    	}else {
    		g.drawImage(Leve, x-Leve.getWidth()/2, y, 0);
    	}
    	
    }

	private void idleUpdate() {
	}

	/*------------------------------------------------加载资源区域-----------------------------------------------*/
	
	/**
	 * 加载界面
	 */
	private void loading(Graphics g) {
		// `frame` grows by 2 per paint, so the bar width `frame * 4 - 1` rises about 8 pixels per
		// paint, and loading ends at `frame` 100, the 50th paint.
		frame += 2;

		if (mLoadBG != null) {
			g.drawImage(mLoadBG, 0, 0, 0);
		}
		Sprites.addImage(34,5,762,20,(byte) 0,3);
		Sprites.addImage(35,240,740,17,(byte) 0,2);

		// 进度条
		Sprites.addImagePart(32,30,784,0,0,frame * 4-1,11,
				20, (byte) 0, 20);

		if (frame >= 100) {
			for (int i = 0; i < Sprites.nameImage.length; i++) {
				Sprites.releaseImage(i);
			}
			mLoadBG = null;
			board.resetBoard();
			// A used slot with `isRecord` set tries to restore the saved board. `isRecord` is then
			// cleared, so later loads in the same session take the `saveStage` branch until a slot
			// is confirmed again in `GAME_READ_BACKUP`.
			if (load[name_point]&&isRecord) {
				// `loadChess` returns false when nothing full is saved. The board then stays
				// freshly reset and only the undo history is cleared.
				if (loadChess(name_point)) {// 加载取档成功
					board.restoreBoard();
				} else {
					if(currentLevel!=0){
						board.resetBoard();
					}
					board.clearUndo();
				}
				isRecord = false;
			} else {
				// Without a restore, only the level progress is recorded, and the slot is
				// persisted at once through `saveRole`.
				saveStage(name_point);
			}
			frame = 0;
			board.stopMusic(board.music_4);
			board.stopMusic(board.music_3);
			// Loading always goes to the story state, which then enters play.
			state_ZhuanHuan(GAME_SUB);
		}
	}
	/*------------------------------------------------------商店-----------------------------------------*/
	private void drawShop(Graphics g) {

		g.drawImage(shopImg, 0, 0, 0);
		int h = 150;
		// Each price image is loaded from "price" plus its value on every paint. Entries go in two
		// columns: even indices start a new row and odd indices sit right of the previous one.
		for(int i=0;i<priceList.length;i++){
			priceImg = Sprites.loadImg("price"+priceList[i]);
			int w = 10;
			if(i % 2 == 1){
				w = priceImg.getWidth()+20;
			}else{
				// The row moves down before an even entry is drawn. With 60-pixel images the first
				// row is at y 150 + 60 + 20 = 230.
				h = h + priceImg.getHeight()+20;
			}
			
			g.drawImage(priceImg, w, h, 80);
			// Positions are recorded for the touch hit test in `pointerPressed`.
			pricePlacePX[i] = w;
			pricePlacePY[i] = h;
		}
		g.drawImage(back, ScreenX - back.getWidth(), ScreenY- back.getHeight() - 10, Graphics.TOP| Graphics.LEFT);

	}
	/*------------------------------------------------------游戏帮助-----------------------------------------*/
	private void drawHelp(Graphics g) {
		g.drawImage(Menubg, 0, 0, 0);
		g.drawString ("游戏帮助",ScreenX/2, 10+helpScroll,Graphics.HCENTER|Graphics.TOP);

		for (int j = 0; j < helpLines.length; j++) {
			// Help lines are 23 pixels apart from y 55, shifted by `helpScroll`.
			g.drawString(helpLines[j], ScreenX/2, 55+j*23+helpScroll,Graphics.HCENTER|Graphics.TOP);
		}

				g.drawImage(back, ScreenX - back.getWidth(), ScreenY
					- back.getHeight() - 10, Graphics.TOP
					| Graphics.LEFT);
	}

	/*-----------------------------------------------------选项菜单----------------------------------------------*/

	/**
	 * 选项菜单
	 */
	private void drawChook(Graphics g) {
		g.setClip(0, 0, ScreenX, ScreenY);
		g.drawImage(Menubg, 0, 0, 0);
		g.drawImage(Setup, ScreenX / 10, 97, Graphics.TOP| Graphics.LEFT);
		// 音乐开关
		if (Music) {
			// Each switch has an upper cell at y 261 and a lower cell at y 328. On shows `chook2`
			// above and `chook` shifted 42 pixels left below; off swaps them. The touch rectangles
			// set on for the upper cell and off for the lower.
			g.setClip(138, 261, 43, 42);
			g.drawImage(chook2, 138, 261, Graphics.TOP | Graphics.LEFT);
			g.setClip(138, 328, 43, 42);
			g.drawImage(chook, 96, 328, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setClip(138, 261, 43, 42);
			g.drawImage(chook, 138, 261, Graphics.TOP | Graphics.LEFT);
			g.setClip(138, 328, 43, 42);
			g.drawImage(chook2, 96, 328, Graphics.TOP | Graphics.LEFT);
		}
		// 提示开关
		if (Hint) {
			g.setClip(218, 261, 43, 42);
			g.drawImage(chook2, 218, 261, Graphics.TOP | Graphics.LEFT);
			g.setClip(218, 328, 43, 42);
			g.drawImage(chook, 176, 328, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setClip(218, 261, 43, 42);
			g.drawImage(chook, 218, 261, Graphics.TOP | Graphics.LEFT);
			g.setClip(218, 328, 43, 42);
			g.drawImage(chook2, 176, 328, Graphics.TOP | Graphics.LEFT);
		}
		// 难度开关
		if (isHard) {
			g.setClip(299, 261, 43, 42);
			g.drawImage(chook2, 299, 261, Graphics.TOP | Graphics.LEFT);
			g.setClip(299, 328, 43, 42);
			g.drawImage(chook, 257, 328, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setClip(299, 261, 43, 42);
			g.drawImage(chook, 299, 261, Graphics.TOP | Graphics.LEFT);
			g.setClip(299, 328, 43, 42);
			g.drawImage(chook2, 257, 328, Graphics.TOP | Graphics.LEFT);
		}
		
		g.setClip(0, 0, ScreenX, ScreenY);
		g.drawImage(back, ScreenX - back.getWidth(), ScreenY - back.getHeight()
				- 10, Graphics.TOP | Graphics.LEFT);
	}
	
	@Override
	public void keyPressed(int code) {
		// Records the key for the prompt screens and tells `pointerPressed` that a touch region
		// dispatched a key.
		isPressed = true;
		keyP = code;
		switch(state) {
    	// Key presses during the start animation jump the chain one step ahead; `animateKey` sends
    	// `KEY_NUM0` to get here on its own.
    	case STATE_ANIM_SOFT:
    		state_ZhuanHuan(GAME_CG);
    		board.playMusic(4);
    		break;
    	case STATE_ANIM_FIRE:
    		state_ZhuanHuan(STATE_ANIM_LEFT);
    		break;
    	case STATE_ANIM_RIGHT:
    		state_ZhuanHuan(STATE_ANIM_SOFT);
    		break;
    	case STATE_ANIM_LEFT:
    		state_ZhuanHuan(STATE_ANIM_RIGHT);
    		break;
        case GAME_MENU: // 游戏主界面
            switch (code) {
    			 // Confirm keys are ignored on press; the menu choice is acted on in
    			 // `keyReleased`.
    			 case KEY_LEFSOFT:
    			 case KEY_FIRE:
    			 case KEY_NUM5:
    				 break;
    			 case KEY_RIGHT:
    			 case KEY_NUM6:
    				 // Moves through the five entries and wraps from 4 to 0.
    				 menuIndex = (menuIndex < 4) ? menuIndex + 1 : 0;
    				 break;
    			 case KEY_LEFT:
    			 case KEY_NUM4:
    				 menuIndex = (menuIndex >= 1) ? menuIndex - 1 : 4;
    				 break;
    			 default:
    				 break;
            }
        break;
        case GAME_PLAY_MENU:
        	 switch (code) {
			 case KEY_LEFSOFT:
			 case KEY_FIRE:
			 case KEY_NUM5:
				 break;
			 case KEY_RIGHT:
			 case KEY_NUM6:
				 menuIndex = (menuIndex <= 3) ? menuIndex + 1 : 0;
				 break;
			 case KEY_LEFT:
			 case KEY_NUM4:
				 menuIndex = (menuIndex >= 1) ? menuIndex - 1 : 4;
				 break;
			 default:
				 break;
            }
            break;
        case GAME_CHOOK:
            switch (code) {
            case KEY_BACK:
           	case KEY_RIGHTSOFT:
           		frame = 0;
           		state_ZhuanHuan(prevState);
           		break;
			case KEY_LEFSOFT:
			case KEY_FIRE:
			case KEY_NUM5:
				// frame 为当前选中的开关
				switch (frame) {
				// In this screen `frame` is the selected switch (0 music, 1 hints, 2 difficulty),
				// and confirm applies the on/off value already chosen in `optionOn`.
				case 0:
					Music = optionOn;
					if (Music) {
						board.playMusic(4);
						break;
					}
					// The menu track is stopped only when the settings were not opened from play.
					if (prevState != GAME_PLAY) {
						board.stopMusic(board.music_4);
					}
					break;
				case 1:
					Hint = optionOn;
					break;
				case 2:
					isHard = optionOn;
					break;
				default:
					break;
				}
				break;
			case KEY_RIGHT:
			case KEY_NUM6:
				//下一个复选框
				if (frame < 2){
					// Right and left cycle the selected switch through 0–2 with wrap-around.
					frame++;
				}else{
					frame = 0;
				}
				break;
			case KEY_LEFT:
			case KEY_NUM4:
				//上一个复选框
				if (frame > 0){
					frame--;
				}else{
					frame = 2;
				}
				break;
			case KEY_DOWN:
			case KEY_NUM8:
				// Down selects off and up selects on for the current switch; nothing changes until
				// confirm.
				optionOn = false;
				S_Chook[frame] = false;
				break;
			case KEY_UP:
			case KEY_NUM2:
				optionOn = true;
				S_Chook[frame] = true;
				break;
			default:
				break;
            }
            break;
    	case GAME_HELP: // 游戏帮助
    		switch (code) {
    		case KEY_BACK:
    		case KEY_RIGHTSOFT:
    			frame = 0;
    			state_ZhuanHuan(prevState);
    			break;
    		case KEY_RIGHT:
    		case KEY_NUM6:
    			if (frame < optionCount - 1) {
    				frame++;
    			}
    			break;
    		case KEY_LEFT:
    		case KEY_NUM4:
    			if (frame > 0) {
    				frame--;
    			}
    			break;
    		default:
    			break;
    		}
    		break;
    	case GAME_ABOUT:
    		switch (code) {
    		case KEY_BACK:
    		case KEY_RIGHTSOFT:
    			state_ZhuanHuan(prevState);
    			break;
    		default:
    			break;
    		}
    		break;
        case GAME_PLAY:
        	// Once `winlok` is set, key input no longer reaches the board.
        	if(!winlok)
        	{
        		board.processPlayTouch(code);
        	}
        	break;
        case STATE_PLAYING:
        	switch (code) {
    		case KEY_LEFSOFT:
    		case KEY_FIRE:
    		case KEY_NUM5:
    			switch (frame) {
    			case 0:
    				state_ZhuanHuan(GAME_LOAD);
    				break;
    			case 1:
    				state_ZhuanHuan(GAME_MENU);
    				break;
    			case 2:
    				state_ZhuanHuan(GAME_LOAD2);
    				break;
    			default:
    				break;
    			}
    			break;
    		case KEY_DOWN:
    		case KEY_NUM8:
    			// Cycles the three-way selection 0, 1, 2 and wraps both ways.
    			frame = frame + 1 < 3 ? frame + 1 : 0;
           		break;
	    	case KEY_UP:
	    	case KEY_NUM2:
	    		frame = frame - 1 > -1 ? frame - 1 : 2;
	    		break;
	    	default:
	    		break;
        	}
        	break;
    	case GAME_CHOOSE: // 游戏模式选择
    		switch (code) {
    		case KEY_RIGHTSOFT:
    			state_ZhuanHuan(GAME_MENU);
    			menuIndex = 0;
    			break;
    		case KEY_LEFSOFT:
    		case KEY_FIRE:
    		case KEY_NUM5:
    			// Mode 1 cannot be chosen while `isBuyCDK` is false. The mode itself is entered in
    			// `keyReleased`.
    			if (!isBuyCDK && menuIndex == 1) {
    				break;
    			}
    			keyDown = 1;
    			gameType = (byte) menuIndex;
    			if (menuIndex == 1) {
    				optionOn = true;
    			}
    			break;
    		case KEY_RIGHT:
    		case KEY_NUM6:
    			if (menuIndex == 0) {
    				menuIndex = 1;
    			}
    			break;
    		case KEY_LEFT:
    		case KEY_NUM4:
    			if (menuIndex == 1) {
    				menuIndex = 0;
    			}
    			break;
    		default:
    			break;
    		}
    		break;
    	case GAME_FINAL_PHASE:
    		switch(code){
    			case KEY_RIGHTSOFT:
    				state_ZhuanHuan(GAME_MENU);
    				menuIndex = 1;
    				break;
    			case KEY_LEFSOFT:
    			case KEY_FIRE:
    			case KEY_NUM5:
    				keyDown = 1;
    				// Level number is row plus 5 on the second page; for example, row 2 on the
    				// page with `optionOn` false is level 7.
    				currentLevel = menuIndex + (!optionOn ? 5 : 0);
    				// 只能进入已解锁的关卡
    				if (currentLevel <= levelIndex) {
    					// Only unlocked levels start: level 7 needs `levelIndex` of at least 7.
    					state_ZhuanHuan(GAME_LOAD);
    				}
    				break;
    			case KEY_RIGHT:
    			case KEY_NUM6:
    				// Right shows the second page (levels 5–9) and left the first (0–4).
    				optionOn = false;
    				break;
    			case KEY_LEFT:
    			case KEY_NUM4:
    				optionOn = true;
    				break;
    			case KEY_DOWN:
    			case KEY_NUM8:
	    			// Rows wrap within 0–4.
	    			menuIndex = menuIndex <= 3? menuIndex + 1:0;
    			 break;
    			case KEY_UP:
    			case KEY_NUM2:
    				menuIndex = menuIndex >= 1? menuIndex - 1:4;
    			 break;
    			default:
    				break;
    		}
    		break;
    	case GAME_CHOOSE_BACKUP:
    		switch (code) {
    		case KEY_RIGHTSOFT:
    			state_ZhuanHuan(GAME_CHOOSE);
    			menuIndex = 0;
    			break;
    		case KEY_LEFSOFT:
    		case KEY_FIRE:
    		case KEY_NUM5:
    			keyDown = 1;
    			break;
    		case KEY_RIGHT:
    		case KEY_NUM6:
    			menuIndex = menuIndex <= 1 ? menuIndex + 1 : 0;
    			break;
    		case KEY_LEFT:
    		case KEY_NUM4:
    			menuIndex = menuIndex >= 1 ? menuIndex - 1 : 2;
    			break;
    		default:
    			break;
    		}
    		break;
    	case GAME_MAKE_BACKUP:
    	case GAME_DELETE_BACKUP:
    		switch (code) {
    		case KEY_RIGHTSOFT:
    			state_ZhuanHuan(GAME_CHOOSE);
    			loadMode = 4;
    			skipIndex = 4;
    			cursorDir = 1;
    			menuIndex = 0;
    			break;
    		case KEY_LEFSOFT:
    		case KEY_FIRE:
    		case KEY_NUM5:
    			keyDown = 1;
    			break;
    		case KEY_DOWN:
    		case KEY_NUM8:
    			// In list mode the cursor steps over 0–3 and steps once more when it lands on
    			// `skipIndex`; with `skipIndex` 2, moving down from 1 ends on 3.
    			if (loadMode == 4) {
    				menuIndex = (menuIndex <= 2) ? menuIndex + 1 : 0;
    				if (menuIndex == skipIndex) {
    					menuIndex = (menuIndex <= 2) ? menuIndex + 1 : 0;
    				}
    				break;
    			}
    			cursorDir = 1;
    			break;
    		case KEY_UP:
    		case KEY_NUM2:
    			if (loadMode == 4) {
    				menuIndex = (menuIndex >= 1) ? menuIndex - 1 : 3;
    				if (menuIndex == skipIndex) {
    					menuIndex = (menuIndex >= 1) ? menuIndex - 1 : 3;
    				}
    				break;
    			}
    			cursorDir = 0;
    			break;
    		default:
    			break;
    		}
    		break;
    	case GAME_READ_BACKUP:
    		switch (code) {
    		case KEY_RIGHTSOFT:
    			state_ZhuanHuan(GAME_CHOOSE);
        		name_point=0;
        		loadMode = 4;
        		skipIndex = 4;
        		cursorDir = 1;
        		menuIndex = 0;
        		break;
    		case KEY_LEFSOFT:
    		case KEY_FIRE:
    		case KEY_NUM5:
    			// Confirm asks `loading` to restore this slot. The move to loading or naming
    			// happens on release.
    			isRecord = true;
    			keyDown = 1;
    			currentLevel = 0;
				break;
			case KEY_RIGHT:
			case KEY_NUM6:
				// The selected slot wraps within 0–3, and `menuIndex` follows it in list mode.
				name_point++;
				if(name_point>3)
					name_point=0;
				if (loadMode == 4) {
					menuIndex = (menuIndex <= 2) ? menuIndex + 1 : 0;
					if (menuIndex == skipIndex) {
						menuIndex = (menuIndex <= 2) ? menuIndex + 1 : 0;
					}
					break;
				}
				cursorDir = 1;
    			break;
			case KEY_LEFT:
			case KEY_NUM4:
				name_point--;
				if(name_point<0)
					name_point=3;
				if (loadMode == 4) {
					menuIndex = (menuIndex >= 1) ? menuIndex - 1 : 3;
					if (menuIndex == skipIndex) {
						menuIndex = (menuIndex >= 1) ? menuIndex - 1 : 3;
					}
					break;
				}
				cursorDir = 0;
    			break;
			default:
				break;
        	}
        	break;
    	case GAME_NEW_BACKUP:
    		switch (code) {
    		case KEY_RIGHTSOFT:
    			state_ZhuanHuan(prevState);
    			name_point=0;
    			menuIndex = 1;
    			break;
    		case KEY_LEFSOFT:
				// Saving the role marks the slot used. Modes 0 and 2 then start loading, and mode
				// 1 opens level selection.
				saveFlag = 1;
				saveRole();
				switch(gameType){
				case 0:
					state_ZhuanHuan(GAME_LOAD);
					break;
				case 1:
					state_ZhuanHuan(GAME_FINAL_PHASE);
					break;
				case 2:
					state_ZhuanHuan(GAME_LOAD);
					break;
				default:
					break;
				}
				break;
			default:
				break;
    		}
    		break;
    	default:
    		break;
		}
	}

	@Override
	public void keyReleased(int code) {
		Log.d("leidian", "keyReleased = " + code);
		// Any release clears the polled key, the held-confirm flag and the save flag.
		keyP = 999999;
		keyDown = 0;
		saveFlag = 0;
		switch (state) {
		case GAME_CG:
			// Leaves the logo only after at least two paints of it; any released code qualifies.
			if (frame > 3) {
					frame = 0;
					menuIndex = 0;
                    state_ZhuanHuan(GAME_MENU);
			}
			break;
		case GAME_MENU:
			switch (code) {
			case KEY_LEFSOFT:
			case KEY_FIRE:
			switch (menuIndex) {
			case 0:// 开始游戏
	    		// Reloads the purchase record before the mode screen, so the check on `isBuyCDK`
	    		// there uses stored data.
	    		load();
		    	state_ZhuanHuan(STATE_SPLASH);
        		break;
		    case 1:// 游戏设置
		    	state_ZhuanHuan(GAME_CHOOK);
		    	break;
		    case 2:// 游戏帮助
		    	state_ZhuanHuan(GAME_HELP);
		    	break;
		    case 3:// 商店
		    	state_ZhuanHuan(GAME_ABOUT);
		    	break;
		    case 4:// 退出游戏
		    	// `menuIndex` 5, which a bottom-left tap can set, matches no case here, so that
		    	// tap does nothing on release.
		    	QiaoLiang.getActivity().showExit();
		    	break;
		    default:
		    	break;
			}
			break;
			default:
				break;
			}
			break;
		
		case GAME_PLAY_MENU:
			switch (code) {
				 case KEY_LEFSOFT:
				 case KEY_FIRE:
				 case KEY_NUM5:
					  switch (menuIndex) {			
						  case 0:// 继续游戏
							  setInfor("close");
							  board.stopMusic(board.music_4);
							  board.stopMusic(board.music_3);
							  state_ZhuanHuan(GAME_PLAY);
					break;
						case 1:// 游戏帮助
							setInfor("close");
							state_ZhuanHuan(GAME_HELP);
					break;
						case 2:// 保存
							// Saving is allowed only when `Board.gameStatus` is 2 and
							// `Board.computerState` is not 1. Mode 2 stores no board and only
							// persists the role data.
							if(Board.gameStatus == 2&&(Board.computerState !=1))
						{
							switch (gameType) {
						case 0:
							saveChess(name_point);
							break;
						case 1:
							saveChess(name_point);
							break;
						default:
							break;
						}
							saveRole();
							Sprites.showEffect(353,427, 17, -1, 5,0,0,100);
						}else{setInfor("当前状态不能保存");}
					break;
						case 3:// 游戏设置
							setInfor("close");
							state_ZhuanHuan(GAME_CHOOK);							
					break;
						case 4:// 返回主菜单
							setInfor("close");
							menuIndex = 0;
							// Returning to the main menu resets the board status, frees sprite
							// images and units, and persists role data, which also marks the
							// current slot used.
							Board.gameStatus = 2;
							board.stepCount = 0;
							for (int i = 0; i < Sprites.nameImage.length; i++) {
								Sprites.releaseImage(i);
							}
							state_ZhuanHuan(GAME_MENU);
							Sprites.resetUnits();
							saveRole();
					break;
						default:
					break;
                    }
				 break;
				 default:
					 break;
			}
		break;
		case GAME_PLAY:
			switch (code) { 
			case KEY_LEFSOFT:
				// The left softkey opens the in-game menu and starts the menu track when music is
				// on.
				if(Music)
				{
				board.playMusic(4);
				}
				state_ZhuanHuan(GAME_PLAY_MENU);
				break;
			default:
				break;
		}
			break;
		case STATE_PLAYING:
			// Any key release in this state ends the game.
			GameMIDlet.exitGame();
			break;
		case GAME_CHOOSE:
			 switch (code) {
   		case KEY_LEFSOFT:
   		case KEY_FIRE:
   		case KEY_NUM5:
   			// Same purchase check as on press, so mode 1 stays blocked when `isBuyCDK` is false.
   			if (!isBuyCDK && menuIndex == 1) {
   				break;
   			}
   	        gameType = (byte) menuIndex;
   	        state_ZhuanHuan(GAME_READ_BACKUP);
   	        menuIndex = 0;
   	        break;
   		default:
   			break;
			 }
			 break;	
			 
		case GAME_READ_BACKUP:
			switch (code) {
			case KEY_LEFSOFT:
			case KEY_FIRE:
			case KEY_NUM5:
   				// `levelIndex` is reset before loading; `loadChess` restores it for endgame slots.
   				levelSlot = loadMode;
   				levelIndex = 0;
   				// 已有存档直接载入,否则新建存档
   				switch(gameType){
   					// In every mode a used slot loads directly and an unused one goes to naming
   					// first.
   					case 0:
   					if(load[name_point])
   				         state_ZhuanHuan(GAME_LOAD);
   					else {										
   						state_ZhuanHuan(GAME_NEW_BACKUP);
   					}
   						break;
   					case 1:
   						if(load[name_point])
   					         state_ZhuanHuan(GAME_LOAD);
   				    	else										
   								state_ZhuanHuan(GAME_NEW_BACKUP);
   						break;
   					case 2:
   						if(load[name_point])
   	   					         state_ZhuanHuan(GAME_LOAD);
   	   				    	else										
   	   								state_ZhuanHuan(GAME_NEW_BACKUP);
   						break;
   					default:
   						break;
   				}
   				cursorDir = 1;
				loadMode = 4;
				menuIndex = 0;
				break;
			default:
				break;
			}
			break;
      default:
	break;
    }
	}
	
	/** 
	 * 向界面发送提示信息
	 */
	private void setInfor(String st){
		// Sends the text under the key "str" to the activity's handler; what each text does there
		// is up to that handler.
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putString("str", st);
		msg.setData(bd);
		QiaoLiang.getActivity().myHandler.sendMessage(msg);        			
	}
	
	private void drawSome(Graphics q) {
		//排序动画绘制
		sortDrawOrder();
		// After sorting, units are drawn in `drawOrder`. `unitCount` is then reset, so the queue
		// must be rebuilt on every paint.
		for (int i = 0; i < Sprites.unitCount; i++)
			Sprites.drawUnit(q, Sprites.drawOrder[i]);
		Sprites.unitCount = 0;
	}
	
	
	/**
	 * 动画z轴排序
	 */
	private void sortDrawOrder(){
		// Insertion sort of `drawOrder` by ascending `unitDepth`, so lower depths are drawn first
		// and end up behind. The comparisons are strict, so units of equal depth keep their queue
		// order; depths 5, 2, 7 become 2, 5, 7.
		for(int r=1; r<Sprites.unitCount; r++){
			if ((Sprites.unitDepth[Sprites.drawOrder[r]] < Sprites.unitDepth[Sprites.drawOrder[r-1]])) {
				int k = Sprites.drawOrder[r];
				int t = r-1;				
				do {
					Sprites.drawOrder[t+1] = Sprites.drawOrder[t];
					t--;
					if (t<0) break;
				} while(Sprites.unitDepth[k] < Sprites.unitDepth[Sprites.drawOrder[t]]);
				Sprites.drawOrder[t+1]=k;
			}
		}
	}
	

	private void deleteSaveStore() {

		try {
			// Deletes the store named "save". A missing store or a store still open throws, and
			// the exception is only printed.
			RecordStore save = recordStore;
			RecordStore.deleteRecordStore("save");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 读取游戏
	 */
	public  boolean loadChess(int name_point) {
		// Slot data begins at `name_point` * 100. A false result tells `loading` to start a fresh
		// board instead of restoring one.
		if (gameType == 0) {
			// Mode 0 restores only when slot byte 49 is 1, the flag `saveChess` sets; otherwise
			// the cursor resets and nothing is read.
			if (saveByte[name_point*100 + 49] == 1) {

			}
			else{
				Board.ChessX = 5;
				Board.ChessY = 8;
				return false;
			}
		} else if(gameType == 1){
			// In mode 1, byte 99 set to 2 means `saveStage` wrote only progress. The level and
			// last computer move are restored, but the board starts fresh.
			if (saveByte[name_point*100 + 99] == 2) {
					// 只保存了关卡进度
					levelIndex = saveByte[name_point*100];
					currentLevel = saveByte[name_point*100 + 94];
					board.comp_oldx = saveByte[name_point*100 + 87];
					board.comp_oldy = saveByte[name_point*100 + 88];
					Board.SelectChess = 32;
					Board.targetChess = 32;
					board.compChess = 32;
					Board.ChessX = 5;
					Board.ChessY = 8;
					currentLevel = saveByte[name_point*100 + 94];
					return false;

			} else if (saveByte[name_point*100 + 99] == 0) {
				Board.SelectChess = 32;
				Board.targetChess = 32;
				board.compChess = 32;
				Board.ChessX = 5;
				Board.ChessY = 8;
				return false;
			}
		}
		switch (gameType) {
		case 0:
			Hint = saveByte[name_point*100 + 1] == 1;
			Music = saveByte[name_point*100 + 2] == 1;
			eventFlag = saveByte[name_point*100 + 3] == 1;
			isHard = saveByte[name_point*100 + 4] == 1;

			for (int i = 0; i < Board.ChessOne.length; i++) {
				// Each piece is one byte, with the column in the high nibble and the row in the
				// low nibble. Masking after the shift keeps this right for negative bytes: 0x95 is
				// stored as -107, and (-107 >> 4) & 0xF is 9.
				Board.ChessOne[i][0] = (saveByte[name_point*100 + 5 + i] >> 4) & 0xF;
				Board.ChessOne[i][1] = saveByte[name_point*100 + 5 + i] & 0xF;
			}

			board.comp_oldx = saveByte[name_point*100 + 37];
			board.comp_oldy = saveByte[name_point*100 + 38];
			Board.SelectChess = 32;
			Board.targetChess= saveByte[name_point*100 + 40];
			board.compChess = saveByte[name_point*100 +41];
			Board.ChessX= 5;
			Board.ChessY = 8;
			// Mode 0 uses bytes 1–44. The board occupies 5 up to 5 + `ChessOne.length` - 1, so the
			// next field at 37 leaves room for at most 32 pieces.
			currentLevel = saveByte[name_point*100 + 44];
			break;
		case 1:// 残局闯关
	   	     // Mode 1 uses bytes 0 and 51–94, the same layout as mode 0 shifted by 50, so both fit
	   	     // in one 100-byte slot.
	   	     levelIndex = saveByte[name_point*100];
			Hint = saveByte[name_point*100 + 51] == 1;
			Music = saveByte[name_point*100 + 52] == 1;
			eventFlag = saveByte[name_point*100 + 53] == 1;
			isHard = saveByte[name_point*100 + 54] == 1;

			for (int i = 0; i < Board.ChessOne.length; i++) {
				Board.ChessOne[i][0] = (saveByte[name_point*100 + 55+ i] >> 4) & 0xF;
				Board.ChessOne[i][1] = saveByte[name_point*100 + 55 + i] & 0xF;
			}
			board.comp_oldx = saveByte[name_point*100 + 87];
			board.comp_oldy = saveByte[name_point*100 + 88];
			Board.SelectChess = 32;
			Board.targetChess = 32;
			board.compChess = 32;
			Board.ChessX = 5;
			Board.ChessY = 8;
			currentLevel = saveByte[name_point*100 + 94];
			break;
		default:
			break;
			
		}
		return true;
	}

	/**
	 * 保存游戏
	 */
	public  void saveChess(int name_point) {
		// Only modes 0 and 1 are written. Every coordinate must fit in 0–15 to survive the nibble
		// packing.
		switch (gameType) {
		case 0:
			saveByte[name_point*100 + 1] = (byte) ((Hint) ? 1 : 0);
			saveByte[name_point*100 + 2] = (byte) ((Music) ? 1 : 0);
			saveByte[name_point*100 + 3] = (byte) ((eventFlag) ? 1 : 0);
			saveByte[name_point*100 + 4] = (byte) ((isHard) ? 1 : 0);
			// 每个棋子坐标压缩为一个字节
			for (int i = 0; i < Board.ChessOne.length; i++) {
				// Packs column and row into one byte; for example (5, 9) becomes 0x59.
				saveByte[name_point*100 + 5 + i] = (byte) ((Board.ChessOne[i][0] << 4) + Board.ChessOne[i][1]);
			}
			saveByte[name_point*100 + 37] = board.comp_oldx;
			saveByte[name_point*100 + 38] = board.comp_oldy;
			saveByte[name_point*100 + 39] = (byte) Board.SelectChess;
			saveByte[name_point*100 + 40] = (byte) Board.targetChess;
			saveByte[name_point*100 + 41] = (byte) board.compChess;
			saveByte[name_point*100 + 42] = (byte) Board.ChessX;
			saveByte[name_point*100 + 43] = (byte) Board.ChessY;
			saveByte[name_point*100 + 44] = (byte) currentLevel;
			// Flag byte that `loadChess` checks before restoring a mode 0 game.
			saveByte[name_point*100 + 49] = 1;
			break;
			
		case 1:// 残局闯关
			saveByte[name_point*100 + 0] = (byte) levelIndex;
			saveByte[name_point*100 + 51] = (byte) ((Hint) ? 1 : 0);
			saveByte[name_point*100 + 52] = (byte) ((Music) ? 1 : 0);
			saveByte[name_point*100 + 53] = (byte) ((eventFlag) ? 1 : 0);
			saveByte[name_point*100 + 54] = (byte) ((isHard) ? 1 : 0);
			for (int i = 0; i < Board.ChessOne.length; i++) {
				saveByte[name_point*100 + 55 + i] = (byte) ((Board.ChessOne[i][0] << 4) + Board.ChessOne[i][1]);
			}

			saveByte[name_point*100 + 87] = board.comp_oldx;
			saveByte[name_point*100 + 88] = board.comp_oldy;
			saveByte[name_point*100 + 89] = (byte) Board.SelectChess;
			saveByte[name_point*100 + 90] = (byte) Board.targetChess;
			saveByte[name_point*100 + 91] = (byte) board.compChess;
			saveByte[name_point*100 + 92] = (byte) Board.ChessX;
			saveByte[name_point*100 + 93] = (byte) Board.ChessY;
			saveByte[name_point*100 + 94] = (byte) currentLevel;
	    	// Flag byte 99 becomes 1 for a full endgame save; `saveStage` uses 2 for progress
	    	// only.
	    	saveByte[name_point*100 + 99] = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * 只保存关卡进度
	 */
	public static void saveStage(int name_point) {
		// Writes only the unlocked level and the current level, and marks byte 99 with 2.
		// `saveRole` then persists the buffer immediately.
		saveByte[name_point*100 + 0] = (byte) levelIndex;
		saveByte[name_point*100 + 94] = (byte) currentLevel;
		saveByte[name_point*100 + 99] = 2;
		saveRole();
	}

	@Override
	public void showNotify()
	{	
	}

	@Override
	public void hideNotify()
	{
	}

	public static void cleanScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, ScreenX, ScreenY);
	}

	/**
	 * 购买成功后累加金币并写回记录
	 */
	private void addGold(){
		// Reads the "ZGXQ" record, adds the purchased amount to its third field, and writes it
		// back with the flag set to true and the time value set to 0. After a purchase, `load()`
		// therefore reads the gold total into `changeChess`.
		try {
			int goldNums = 0;
			// 创建 recordStore
			RecordStore rs = RecordStore.openRecordStore("ZGXQ", true);
			if (rs.getNumRecords() > 0) {
				// 开一个io流
				ByteArrayInputStream bais = new ByteArrayInputStream(
						rs.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				
				isBuyCDK = dis.readBoolean();
				mEndTime = dis.readLong();
				goldNums = dis.readInt();
				
				dis.close();
				bais.close();
				
			}
			
			// Example: a stored 20 plus a purchase of 50 writes 70.
			goldNums = goldNums +goldCount;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(true);
			dos.writeLong(0);
			dos.writeInt(goldNums);
			
			byte[] b = baos.toByteArray();
			
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, b, 0, b.length);
			else
				rs.addRecord(b, 0, b.length);
			baos.close();
			// 关闭
			rs.closeRecordStore();

		} catch (Exception e) {
			// 提示错误
			System.out.println("Can't load Role RMS");
		}
	}

	private void buyGold(){
		// Starts billing for the item code in `goldNum`. Only result code 1 counts as success and
		// credits the gold, while code 2 and every other result leave the record unchanged.
		GameInterface.doBilling(QiaoLiang.getActivity(), true, true, goldNum, null, new GameInterface.IPayCallback() {
            @Override
            public void onResult( int resultCode,   String billingIndex,  Object arg) {
                String result = "" ;
                switch (resultCode) {
                case 1:
                	addGold();
                    result = "购买[" + billingIndex + "]成功" ;
                    break;
                case 2:
                	result = "购买[" + billingIndex + "]失败" ;
                    break;
                default :
                	result = "购买[" + billingIndex + "]取消" ;
                    break;
                }
            }  
        });
	}
	
	@Override
	protected synchronized void pointerPressed(int x, int y) {
		// Cleared first so that the fallback below can tell whether any region of the current
		// state dispatched a key.
		isPressed = false;
		switch (state) {
		case GAME_CG:
			if(isPointAt(x, y, 0, 0, ScreenX, ScreenY))
			{
				// Any tap on the logo sends the right softkey. The press itself does nothing
				// there, but the release replayed by `pointerReleased` leaves the logo.
				MkeyHd = KEY_RIGHTSOFT;
				keyPressed(MkeyHd);
			}
			break;
			case GAME_MENU:
				// These rectangles match the rows that `drawMenu` draws at y 487 + 70i.
				if(isPointAt(x, y, 273, 487, 207, 51))
				{
					menuIndex = 0;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 273, 557, 207, 51))
				{
					menuIndex = 1;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 273, 627, 207, 51))
				{
					menuIndex = 2;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 273, 697, 207, 51))
				{
					menuIndex = 3;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 273, 767, 207, 51))
				{
					menuIndex = 4;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 0, 728, 138, 120))
				{
					// This corner sets an index no menu case handles.
					menuIndex = 5;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}
				break;
			case GAME_PLAY_MENU:
				if(isPointAt(x, y, 136, 280, 207, 51))
				{
					menuIndex = 0;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 136, 350, 207, 51))
				{
					menuIndex = 1;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 136, 420, 207, 51))
				{
					menuIndex = 2;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 136, 490, 207, 51))
				{
					menuIndex = 3;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 136, 560, 207, 51))
				{
					menuIndex = 4;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}
				break;
		    case GAME_CHOOK:
		    	// Each switch has an on rectangle above and an off rectangle below. The tap sets
		    	// the switch and value, then confirms at once, so the setting applies on touch.
		    	if(isPointAt(x, y, 123, 246, 73, 72))
				{
					frame = 0;	
					optionOn = true;
					S_Chook[frame] = optionOn;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 123, 313, 73, 72))
				{
					frame = 0;	
					optionOn = false;
					S_Chook[frame] = optionOn;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 203, 246, 73, 72))
				{
					frame = 1;	
					optionOn = true;
					S_Chook[frame] = optionOn;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 203, 313, 73, 72))
				{
					frame = 1;	
					optionOn = false;
					S_Chook[frame] = optionOn;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 284, 246, 73, 72))
				{
					frame = 2;
					optionOn = true;
					S_Chook[frame] = optionOn;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 284, 313, 73, 72))
				{
					frame = 2;
					optionOn = false;
					S_Chook[frame] = optionOn;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}
				
		    	break;
			case GAME_HELP:
				if(isPointAt(x, y, 106, 275, 63, 44))
				{
					MkeyHd = KEY_DOWN;
					keyPressed(MkeyHd);
				}
				break;
			case GAME_ABOUT:
				
				for(int i=0;i<priceList.length;i++){
					// Every entry is tested with the size of the last loaded price image. A tap
					// starts billing immediately.
					if(isPointAt(x, y, pricePlacePX[i] ,pricePlacePY[i], priceImg.getWidth(), priceImg.getHeight())){
						goldCount = priceList[i];
						goldNum = priceNum[i];
						buyGold();
					}
				}
				break;
				
			case GAME_PLAY:
				// The board area starts at (10, 174) with 51-pixel cells, which gives 9 columns
				// across 457 pixels and 10 rows down 509.
				if(isPointAt(x, y, 10, 174, 457, 509))
				{
					// 触点换算为棋盘格坐标
					Board.ChessX = (x-10)/51+1;
					// Cell indices are 1-based: x 61 gives (61 - 10) / 51 + 1 = 2.
					Board.ChessY = (y-174)/51+1;
    				MkeyHd = KEY_FIRE;
					keyPressed(MkeyHd);
				}
				break;
			case GAME_CHOOSE:
				if(isPointAt(x, y, 157, 231, 158, 47))
				{
						menuIndex = 0;
						MkeyHd = KEY_LEFSOFT;
						keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 151, 295, 158, 47))
				{
						menuIndex = 1;
						MkeyHd = KEY_LEFSOFT;
						keyPressed(MkeyHd);
				}					
				break;
			case GAME_FINAL_PHASE:
				// The arrow rectangles are tested before the level rows. Where they overlap the
				// rows (x 170–192 on the left, 270–309 on the right) a tap turns the page instead
				// of choosing a level.
				if(isPointAt(x, y, 55, 190, 138, 145))
				{
					MkeyHd = KEY_LEFT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 269, 190, 138, 145))
				{
					MkeyHd = KEY_RIGHT;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 169, 152, 141, 32))
				{
					// Level rows are at y 152 + 48i, matching `drawFinal`. Confirm enters the
					// row's level only if it is unlocked.
					menuIndex = 0;
					MkeyHd = KEY_FIRE;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 169, 200, 141, 32))
				{
					menuIndex = 1;
					MkeyHd = KEY_FIRE;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 169, 248, 141, 32))
				{
					menuIndex = 2;
					MkeyHd = KEY_FIRE;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 169, 296, 141, 32))
				{
					menuIndex = 3;
					MkeyHd = KEY_FIRE;
					keyPressed(MkeyHd);
				}else if(isPointAt(x, y, 169, 344, 141, 32))
				{
					menuIndex = 4;
					MkeyHd = KEY_FIRE;
					keyPressed(MkeyHd);
				}
			break;
			case GAME_READ_BACKUP:
				// 再次点击已选中的存档即确认
				if(isPointAt(x, y, 108, 195, 65, 65))
				{
					// The first tap on a slot selects it, and a second tap on the same slot
					// confirms it.
					if(name_point == 0)
					{
						MkeyHd = KEY_LEFSOFT;
						keyPressed(MkeyHd);
					}else
					{
						name_point = 0;
						menuIndex = 0;
					}
				}else if(isPointAt(x, y, 173, 195, 65, 65))
				{
					if(name_point == 1)
					{
						MkeyHd = KEY_LEFSOFT;
						keyPressed(MkeyHd);
					}else
					{
						name_point = 1;
						menuIndex = 1;
					}
				}else if(isPointAt(x, y, 238, 195, 65, 65))
				{
					if(name_point == 2)
					{
						MkeyHd = KEY_LEFSOFT;
						keyPressed(MkeyHd);
					}else
					{
						name_point = 2;
						menuIndex = 2;
					}
				}else if(isPointAt(x, y, 303, 195, 65, 65))
				{
					if(name_point == 3)
					{
						MkeyHd = KEY_LEFSOFT;
						keyPressed(MkeyHd);
					}else
					{
						name_point = 3;
						menuIndex = 3;
					}
				}
				break;
			case GAME_NEW_BACKUP:
				if(isPointAt(x, y, 102, 237, 276, 45))
				{
					// 打开名字输入界面
					QiaoLiang.Activity.setContentView(R.layout.activity_main);
					// Replaces the game view with the name form and gives the text field the
					// current name. Both buttons share one `NameInput` listener.
					Button btn1 = (Button) QiaoLiang.Activity.findViewById(R.id.button1);
				    Button btn2 = (Button) QiaoLiang.Activity.findViewById(R.id.button2);
				    EditText editText = (EditText) QiaoLiang.Activity.findViewById(R.id.txt_username);
				    editText.setText(Hero_name[name_point]);
				    NameInput ni = new NameInput(editText);
				    btn1.setOnClickListener(ni);
				    btn2.setOnClickListener(ni);
				}
				break;
			default:
				
				break;
		
	}
		// 未被上面处理时,检查左右软键区域
		if(!isPressed)
		{
			// Bottom-left corner acts as the left softkey when no region was hit, except in the
			// mode screen and the in-game menu.
			if(isPointAt(x, y, 0, 768, 170, 80) && state != GAME_CHOOSE && state != GAME_PLAY_MENU)
			{
				// Confirming a new slot with an empty name opens the name form instead of saving.
				if(state == GAME_NEW_BACKUP && Hero_name[name_point].equals(""))
				{
					QiaoLiang.Activity.setContentView(R.layout.activity_main);
					Button btn1 = (Button) QiaoLiang.Activity.findViewById(R.id.button1);
				    Button btn2 = (Button) QiaoLiang.Activity.findViewById(R.id.button2);
				    EditText editText = (EditText) QiaoLiang.Activity.findViewById(R.id.txt_username);
				    editText.setText(Hero_name[name_point]);
				    NameInput ni = new NameInput(editText);
				    btn1.setOnClickListener(ni);
				    btn2.setOnClickListener(ni);
				}else if(state == GAME_FINAL_PHASE)
				{
					// Preselects the last played level, so the softkey re-enters it; for example,
					// level 7 gives row 2 on the second page. A level below 5 keeps the current
					// page.
					menuIndex = currentLevel%5;
					if(currentLevel /5==1)
						optionOn = false;
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}else
				{
					MkeyHd = KEY_LEFSOFT;
					keyPressed(MkeyHd);
				}
			}
			// Bottom-right corner is the right softkey, or `KEY_STAR` during play.
			if(isPointAt(x, y, 310, 768, 170, 80))
			{
				if(state== GAME_PLAY)
				{
					MkeyHd = KEY_STAR;
					keyPressed(MkeyHd);
				}else
				{
					MkeyHd = KEY_RIGHTSOFT;
					keyPressed(MkeyHd);
				}
			}
		}
	}
	public static void setName(String name)
	{
		// Names the slot currently selected by `name_point`.
		Hero_name[name_point]= name;
	}
	
	@Override
	protected void pointerReleased(int x, int y) {
		// The first tap after a pause only dismisses the pause overlay. Otherwise the key
		// synthesized on press is replayed as a release and then cleared.
		if(BriviroActivity.isPause){
			BriviroActivity.isPause = false;
		}else{
			keyReleased(MkeyHd);
			MkeyHd = -999;
		}
	}
	
	boolean isPointAt(int pX, int pY, int sX, int sY, int width, int height)
	{
		// Bounds are strict, so a point exactly on an edge is outside; (273, 500) misses the first
		// menu row, whose left edge is 273.
		return pX>sX && pY>sY && pX<sX+width && pY<sY+height;
	}
	/**
	 * 残局关卡选择界面
	 */
	private void drawFinal(Graphics g)
	{
		g.setClip(0, 0, ScreenX, ScreenY);
		g.drawImage(Menubg, 0, 0, 0);
		g.drawImage(finalbg, ScreenX / 10, 87, Graphics.TOP
				| Graphics.LEFT);
		
		// 已解锁的关卡使用高亮图片
		if(optionOn)
		{
			// On the first page, levels 0–4 use the unlocked image when their index is at most
			// `levelIndex`. The second page does the same for levels 5–9.
			for(int i=0; i<5; i++)
			{
				if(i < levelIndex+1) cutImage(g, fightZ_2, 169, 152+i*48, 141, 32, i);
				else cutImage(g, fightZ, 169, 152+i*48, 141, 32, i);
			}
		}else
		{
			for(int i=0; i<5; i++)
			{
				
				if(i+5 < levelIndex+1) cutImage(g, fightZ_2, 169, 152+i*48, 141, 32, i+5);
				else cutImage(g, fightZ, 169, 152+i*48, 141, 32, i+5);
			}
		}
		
		// Both arrows wobble up to 4 pixels outward as `tile` cycles 0–4.
		tile ++;
		if(tile > 4) tile = 0;
		g.drawImage(arr, 120-15-tile, 240, 0);
		g.drawImage(arr_2, 334-15+tile, 240, 0);
		
		g.drawImage(sure, 0, ScreenY - sure.getHeight() - 10,Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(back, ScreenX - back.getWidth(), ScreenY - back.getHeight() - 10,Graphics.TOP | Graphics.LEFT);
		
	}
}
