/*
 * Hosts the game. onCreate publishes the activity in QiaoLiang, builds the game through GameMIDlet
 * and shows QiaoLiang.myGame, which must therefore be set by the time new GameMIDlet() returns.
 * onDestroy stops the frame loop and the looping music. myHandler shows short toasts on the main
 * thread, and showExit asks before ending the activity.
 */
package org.briviro.core.ds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import org.briviro.core.TianTianZhongGuoXiangQi.R;
import org.briviro.test.GCanvas;
import org.briviro.test.GameMIDlet;
import org.briviro.test.QiaoLiang;

/**
 * 启动 activity:把游戏画布放进窗口
 */
public class BriviroActivity extends Activity {

	/** activity 暂停过,等待点击继续 */
	public static boolean isPause = false;

	/** 提示信息:"close" 关闭提示,其余文字显示出来 */
	public final Handler myHandler = new Handler(Looper.getMainLooper()) {
		private Toast toast;

		@Override
		public void handleMessage(Message msg) {
			// Any previous toast is cancelled first, so at most one is shown at a time; the text
			// close only cancels.
			String str = msg.getData().getString("str");
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			if (!"close".equals(str)) {
				toast = Toast.makeText(BriviroActivity.this, str, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the game is built, because code such as RecordStore.fileOf and
		// Board.playMusic reads QiaoLiang.Activity.
		QiaoLiang.Activity = this;
		new GameMIDlet();
		QiaoLiang.myGame.show(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	protected void onDestroy() {
		// Removing the frame callback keeps paint from running again for a destroyed activity.
		QiaoLiang.myGame.stop();
		GCanvas.board.stopMusic(GCanvas.board.music_4);
		super.onDestroy();
	}

	/**
	 * 询问是否退出游戏
	 */
	public void showExit() {
		new AlertDialog.Builder(this).setMessage(R.string.exit)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GameMIDlet.exitGame();
					}
				}).setNegativeButton(R.string.no, null).show();
	}
}
