/*
 * Builds a per-frame display list. Game code appends image, image-part and text units, each with a
 * depth, through the add methods; drawUnit draws one unit by its index into the parallel arrays,
 * and drawOrder and unitDepth carry the drawing order. Timed effects live across frames, and
 * updateUnits turns each one into an image unit per frame until its count runs out. Numbered
 * images are loaded on first use and cached until released.
 */
package org.briviro.test;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprites——图片与绘制单元:编号图片的缓存,每帧收集的绘制单元,定时显示的特效
 */
public final class Sprites {

	/** 编号图片的文件名,null为未用的编号 */
	static String[] nameImage = new String[36];

	static {
		nameImage[0] = "board";
		nameImage[1] = "pieces";
		nameImage[2] = "select";
		nameImage[3] = "dot";
		nameImage[4] = "last";
		nameImage[17] = "saved";
		nameImage[18] = "story";
		nameImage[19] = "win";
		nameImage[20] = "lose";
		nameImage[21] = "menuani";
		nameImage[32] = "loadbar";
		nameImage[34] = "loadtip";
		nameImage[35] = "loadtext";
	}

	/** 已载入的编号图片 */
	private static Image[] images = new Image[nameImage.length];

	/** 本帧的绘制单元数 */
	static int unitCount = 0;
	/** 绘制顺序(按深度排序后的单元序号) */
	static int[] drawOrder = new int[128];
	/** 单元深度,小的先画 */
	static int[] unitDepth = new int[128];

	/** 单元类型:0整图 1局部图 2双色文字 3文字 */
	private static byte[] unitType = new byte[128];
	/** 单元参数:图片编号,x,y,锚点,然后局部图为源x,源y,源宽,源高,文字为主色,阴影色 */
	private static int[][] unitArgs = new int[128][8];
	private static String[] unitText = new String[128];

	/** 特效:x,y,图片编号,剩余帧数,深度 */
	private static int[][] effects = new int[16][];
	private static int effectCount = 0;

	/**
	 * 载入图片 /images/name.png,缺失时抛出异常
	 */
	static Image loadImg(String name) {
		try {
			return Image.createImage("/images/" + name + ".png");
		} catch (IOException e) {
			// A missing or undecodable image becomes an unchecked exception, so callers need no
			// try block.
			throw new IllegalStateException("缺少图片: " + name, e);
		}
	}

	/**
	 * 取编号图片,未载入时载入
	 */
	private static Image image(int i) {
		if (images[i] == null) {
			// Kept until releaseImage clears the slot; the next use then loads the image again.
			images[i] = loadImg(nameImage[i]);
		}
		return images[i];
	}

	/**
	 * 释放编号图片
	 */
	static void releaseImage(int i) {
		images[i] = null;
	}

	/**
	 * 用颜色清屏
	 */
	static void fillScreen(Graphics g, int color) {
		// The clip left by the last drawn unit is still active, so it is reset to the whole screen
		// before filling.
		g.setClip(0, 0, GCanvas.ScreenX, GCanvas.ScreenY);
		g.setColor(color);
		g.fillRect(0, 0, GCanvas.ScreenX, GCanvas.ScreenY);
	}

	/**
	 * 追加一个单元,返回它的参数数组
	 */
	private static int[] addUnit(int type, String text, int depth) {
		// At most 128 units; the 129th throws ArrayIndexOutOfBoundsException, and unitCount
		// returns to 0 only in resetUnits.
		int n = unitCount++;
		drawOrder[n] = n;
		unitDepth[n] = depth;
		unitType[n] = (byte) type;
		unitText[n] = text;
		// The argument array is reused from earlier units, so slots a unit type does not write
		// keep old values; drawUnit reads only the slots of that unit's type.
		return unitArgs[n];
	}

	/**
	 * 整张图片
	 */
	static void addImage(int img, int x, int y, int anchor, byte flag, int depth) {
		int[] u = addUnit(0, null, depth);
		u[0] = img;
		u[1] = x;
		u[2] = y;
		u[3] = anchor;
	}

	/**
	 * 图片的一部分(srcX,srcY,srcW,srcH)
	 */
	static void addImagePart(int img, int x, int y, int srcX, int srcY, int srcW, int srcH,
			int anchor, byte flag, int depth) {
		int[] u = addUnit(1, null, depth);
		u[0] = img;
		u[1] = x;
		u[2] = y;
		u[3] = anchor;
		u[4] = srcX;
		u[5] = srcY;
		u[6] = srcW;
		u[7] = srcH;
	}

	/**
	 * 双色文字:阴影色偏移一像素在下,主色在上
	 */
	static void addShadowText(byte font, String text, int x, int y, int anchor, int color, int color2, int depth) {
		int[] u = addUnit(2, text, depth);
		u[1] = x;
		u[2] = y;
		u[3] = anchor;
		u[4] = color;
		u[5] = color2;
	}

	/**
	 * 单色文字
	 */
	static void addText(byte font, String text, int x, int y, int anchor, int color, int depth) {
		int[] u = addUnit(3, text, depth);
		u[1] = x;
		u[2] = y;
		u[3] = anchor;
		u[4] = color;
	}

	/**
	 * 画第i个单元
	 */
	static void drawUnit(Graphics g, int i) {
		int[] u = unitArgs[i];
		// Every unit starts from a full-screen clip, so a part image's clip never carries into the
		// next unit.
		g.setClip(0, 0, GCanvas.ScreenX, GCanvas.ScreenY);
		switch (unitType[i]) {
		case 0:
			g.drawImage(image(u[0]), u[1], u[2], u[3]);
			break;
		case 1:
			int w = u[6];
			int h = u[7];
			// An empty part would draw nothing, so it is skipped before any clip is set.
			if (w <= 0 || h <= 0) {
				break;
			}
			// 按锚点求出左上角
			int x = u[1];
			int y = u[2];
			if ((u[3] & Graphics.HCENTER) != 0) {
				x -= w / 2;
			} else if ((u[3] & Graphics.RIGHT) != 0) {
				x -= w;
			}
			if ((u[3] & Graphics.VCENTER) != 0) {
				y -= h / 2;
			} else if ((u[3] & Graphics.BOTTOM) != 0) {
				y -= h;
			}
			// The clip is the destination rectangle, and the whole image is shifted by (srcX,
			// srcY) so only the source rectangle falls inside: a piece at (214,174) with source
			// (204,0), 51x51, draws the sheet at (10,174).
			g.setClip(x, y, w, h);
			g.drawImage(image(u[0]), x - u[4], y - u[5], Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			g.setColor(u[5]);
			// No break: the shadow is drawn one pixel down and right, then case 3 draws the main
			// colour on top.
			g.drawString(unitText[i], u[1] + 1, u[2] + 1, u[3]);
			// 接着画主色
		case 3:
			g.setColor(u[4]);
			g.drawString(unitText[i], u[1], u[2], u[3]);
			break;
		default:
			break;
		}
	}

	/**
	 * 在(x,y)显示图片img共frames帧
	 */
	static void showEffect(int x, int y, int img, int a, int frames, int b, int c, int depth) {
		// A request with no frames, or made while all 16 slots are in use, is dropped.
		if (frames > 0 && effectCount < effects.length) {
			effects[effectCount++] = new int[] { x, y, img, frames, depth };
		}
	}

	/**
	 * 每帧调用:为存活的特效添加单元并倒数,到0时移除
	 */
	static void updateUnits() {
		for (int i = 0; i < effectCount;) {
			int[] e = effects[i];
			addImage(e[2], e[0], e[1], Graphics.TOP | Graphics.LEFT, (byte) 0, e[4]);
			if (--e[3] <= 0) {
				// The last effect moves into slot i and i does not advance, so the moved effect is
				// still handled in this call; effect order changes. An effect made with 20 frames
				// adds a unit on 20 calls.
				effects[i] = effects[--effectCount];
				effects[effectCount] = null;
			} else {
				i++;
			}
		}
	}

	/**
	 * 清除特效与本帧单元
	 */
	static void resetUnits() {
		// Nulling the slots leaves no references behind; both the effects and the current unit
		// list end up empty.
		for (int i = 0; i < effectCount; i++) {
			effects[i] = null;
		}
		effectCount = 0;
		unitCount = 0;
	}
}
