/*
 * Click listener for the name screen: button1 stores the typed text as the name, and a click on
 * either button puts the game canvas back as content view and restarts its frame loop.
 */
package org.briviro.test;

import android.view.View;
import android.widget.EditText;

import org.briviro.core.TianTianZhongGuoXiangQi.R;

/**
 * 名字输入界面的按钮:确定则设置存档名字,然后都回到游戏画面
 */
public class NameInput implements View.OnClickListener {

	private final EditText editText;

	public NameInput(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			GCanvas.setName(editText.getText().toString());
		}
		QiaoLiang.myGame.show(QiaoLiang.Activity);
	}
}
