/*
 * Runs a J2ME-style canvas inside an Android activity. show attaches a View and posts frameLoop on
 * the main looper. Each run calls the subclass's paint on a fresh Graphics over the fixed 480x848
 * offscreen bitmap, invalidates the View and reposts itself every FRAME_MS. The View's onDraw
 * stretches that bitmap over its whole area, and touches are scaled back into bitmap coordinates
 * before they reach pointerPressed or pointerReleased. stop removes the pending frame, which ends
 * the loop.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * J2ME 画布在 Android 上的实现:主线程上的帧循环把 paint 画进 480x848 的离屏位图,
 * 再由一个 View 缩放显示;触摸坐标缩放回 480x848 后交给 pointerPressed/pointerReleased。
 */
public abstract class Canvas {

	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;

	private static final int WIDTH = 480;
	private static final int HEIGHT = 848;
	/** 帧间隔(毫秒),约15帧每秒 */
	private static final int FRAME_MS = 66;

	/**
	 * Kept between frames, so paint draws over whatever the previous frame left unless it clears
	 * the bitmap first.
	 */
	private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read only in show, so it must be set before show to have any effect; the flag is only ever
	 * added, never cleared.
	 */
	private boolean fullScreen;
	private View view;

	/** 帧循环:画一帧,显示,再排下一帧 */
	private final Runnable frameLoop = new Runnable() {
		public void run() {
			// A new Graphics is made every frame, so clip, colour and font set during one paint do
			// not carry into the next.
			paint(new Graphics(new android.graphics.Canvas(screen)));
			// view is non-null here because the loop is only posted from show, after the View is
			// built.
			view.invalidate();
			handler.postDelayed(this, FRAME_MS);
		}
	};

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	public void setFullScreenMode(boolean mode) {
		fullScreen = mode;
	}

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return HEIGHT;
	}

	/**
	 * 把画布的 View 放进 activity 并开始帧循环
	 */
	public void show(Activity activity) {
		if (view == null) {
			view = new View(activity) {
				@Override
				protected void onDraw(android.graphics.Canvas c) {
					c.drawBitmap(screen, null, new Rect(0, 0, getWidth(), getHeight()), null);
				}

				@Override
				public boolean onTouchEvent(MotionEvent e) {
					// Example: on a 1080-pixel-wide view a touch at x=540 gives 540*480/1080 =
					// 240; fractional results are truncated.
					int x = (int) (e.getX() * WIDTH / getWidth());
					int y = (int) (e.getY() * HEIGHT / getHeight());
					if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
						pointerPressed(x, y);
					} else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
						pointerReleased(x, y);
					}
					// Returning true for every event, including ACTION_DOWN, keeps Android
					// delivering the rest of the gesture, so the matching ACTION_UP arrives; moves
					// and other actions are consumed without a callback.
					return true;
				}
			};
		}
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		activity.setContentView(view);
		// show can run again, for example from NameInput, so any pending frame is removed first;
		// otherwise two loops would run side by side.
		handler.removeCallbacks(frameLoop);
		handler.post(frameLoop);
	}

	/**
	 * 停止帧循环
	 */
	public void stop() {
		handler.removeCallbacks(frameLoop);
	}
}
