/*
 * Drives the game as a test. open builds BriviroActivity under Robolectric and runs one second of
 * frames; tap sends a touch down and up at a game coordinate, then runs another second; start
 * replays the taps property and writes the view's picture to target/screen.png. Time only moves
 * when frames idles the main looper, so frames run exactly when these helpers ask for them.
 */
package org.briviro.test;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.briviro.core.ds.BriviroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * 启动游戏:Robolectric 做 Android 宿主。-Dtaps="x,y;x,y" 给出依次点击的屏幕点(480x848),
 * 每次点击后跑约一秒的帧;最后把画面写到 target/screen.png 并打印 GCanvas.state。
 * mvn -B test -Dtest=Start -Dtaps="240,400;300,510"
 */
@RunWith(GameRunner.class)
public class Start {

	/** 每个声音都当作长一小时(循环的声音在一次运行里放不完),然后建起 activity */
	public static ActivityController<BriviroActivity> open() {
		// Every data source gets a 3600000 ms length and no preparation delay, so a MediaPlayer
		// can be created and started for any sound.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3600000, 0);
			}
		});
		// setup takes the activity through resume, which runs onCreate and posts the first frame.
		ActivityController<BriviroActivity> controller = Robolectric.buildActivity(BriviroActivity.class).setup();
		frames(1000);
		return controller;
	}

	/** 让帧循环跑 ms 毫秒 */
	public static void frames(long ms) {
		// Runs everything due on the main looper within ms of simulated time; at 66 ms per frame,
		// 1000 ms is about 15 frames.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** 游戏画面的 View */
	public static View screen() {
		// The first child of the content frame is the canvas View set by setContentView.
		return ((ViewGroup) QiaoLiang.Activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** 在屏幕点(x,y)按下再抬起,然后跑约一秒的帧 */
	public static void tap(int x, int y) {
		touchOnly(x, y);
		frames(1000);
	}

	/** 只按下抬起,不跑帧 */
	static void touchOnly(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(int action, int x, int y) {
		View v = screen();
		long t = SystemClock.uptimeMillis();
		// Aims at the centre of the game pixel, so Canvas's truncating scale maps it back to the
		// same value: with ScreenX 480 on a 1080-wide view, x=240 becomes 541.125, and
		// 541.125*480/1080 = 240.5 truncates to 240.
		MotionEvent e = MotionEvent.obtain(t, t, action, (x + 0.5f) * v.getWidth() / GCanvas.ScreenX,
				(y + 0.5f) * v.getHeight() / GCanvas.ScreenY, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to the pool, so it must not be used after this.
		e.recycle();
	}

	/** 游戏 View 当前的画面 */
	static Bitmap snapshot() {
		View v = screen();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the View runs its onDraw, which scales the offscreen bitmap to the view's size.
		v.draw(new android.graphics.Canvas(b));
		return b;
	}

	@Test
	public void start() throws Exception {
		open();
		// An unset property yields one empty string, which the length check skips.
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (tap.trim().length() > 0) {
				String[] p = tap.split(",");
				tap(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
			}
		}
		Bitmap b = snapshot();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("GCanvas.state = " + GCanvas.state);
	}
}
