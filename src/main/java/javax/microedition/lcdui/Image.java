/*
 * Loads an image once from classpath resources and keeps the decoded Bitmap; Graphics reads the
 * package-private bitmap field directly to draw it.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * J2ME 图片:从程序资源(如 "/images/x.png")读入的位图
 */
public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static Image createImage(String name) throws IOException {
		// A name that starts with / is resolved from the classpath root, not from this class's
		// package.
		InputStream in = Image.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no image " + name);
		}
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			if (b == null) {
				throw new IOException("bad image " + name);
			}
			return new Image(b);
		} finally {
			// The stream is closed whether decoding succeeds, returns null or throws.
			in.close();
		}
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
