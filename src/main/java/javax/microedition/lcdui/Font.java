/*
 * Wraps one anti-aliased Android Paint per font, sized from the J2ME size constant, and uses it
 * both to measure text and, through Graphics.drawString, to draw it.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * J2ME 字体:用 Android 的 Paint 量字、画字
 */
public class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_LARGE = 16;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int style, int size) {
		paint.setTypeface(Typeface.defaultFromStyle(style));
		// SIZE_SMALL maps to 16, SIZE_LARGE to 22, and any other size, SIZE_MEDIUM included, to
		// 19.
		paint.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 22 : 19);
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(style, size);
	}

	public int charWidth(char ch) {
		return stringWidth(String.valueOf(ch));
	}

	public int stringWidth(String s) {
		// Rounds up, so a measured width of 10.2 reports 11.
		return (int) Math.ceil(paint.measureText(s));
	}

	public int getHeight() {
		// With a null argument this returns the Paint's recommended line spacing in whole pixels.
		return paint.getFontMetricsInt(null);
	}
}
