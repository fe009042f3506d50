/*
 * Translates J2ME drawing calls onto one Android Canvas, using a single fill Paint and a current
 * Font. Anchors are turned into top-left offsets before drawing. A clip is applied by restoring to
 * the state saved at construction and clipping again, so each setClip replaces the previous clip
 * instead of intersecting with it.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * J2ME 绘图接口,画在 Android 的 Canvas 上
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		// This saved state is what every setClip restores to; without it the first restore would
		// have no matching save.
		canvas.save();
		setColor(0);
	}

	/** 设置颜色(RGB,不透明) */
	public void setColor(int rgb) {
		// Forces full alpha, so setColor(0) is opaque black and any alpha bits in rgb are
		// overwritten.
		paint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int red, int green, int blue) {
		// Example: (255, 128, 0) packs to 0xFF8000.
		setColor((red << 16) | (green << 8) | blue);
	}

	/** 设置颜色(ARGB,保留透明度) */
	public void setffColor(int argb) {
		paint.setColor(argb);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/** 设置裁剪区,替换原有裁剪区 */
	public void setClip(int x, int y, int width, int height) {
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		int w = img.getWidth();
		int h = img.getHeight();
		// Example: a 40x20 image drawn with HCENTER|VCENTER at (100,50) gets its top-left at
		// (80,40); VCENTER is checked before BOTTOM.
		canvas.drawBitmap(img.bitmap, x - anchorX(anchor, w), y - ((anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0), null);
	}

	public void drawString(String str, int x, int y, int anchor) {
		Paint p = font.paint;
		// The text is drawn with the Font's own Paint, so the current colour is copied into it on
		// every call.
		p.setColor(paint.getColor());
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		// BASELINE uses y as it is, and BOTTOM lifts the baseline by the descent. Any other
		// anchor, VCENTER included, is treated as TOP: the ascent is negative, so y - ascent moves
		// the baseline down below y.
		int baseline = (anchor & BASELINE) != 0 ? y : (anchor & BOTTOM) != 0 ? y - fm.descent : y - fm.ascent;
		canvas.drawText(str, x - anchorX(anchor, font.stringWidth(str)), baseline, p);
	}

	/** 按锚点算出的左边偏移 */
	private static int anchorX(int anchor, int width) {
		// HCENTER is checked before RIGHT; LEFT or no horizontal bit gives no offset.
		return (anchor & HCENTER) != 0 ? width / 2 : (anchor & RIGHT) != 0 ? width : 0;
	}
}
