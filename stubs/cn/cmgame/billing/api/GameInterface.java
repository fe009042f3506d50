/*
 * doBilling answers at once, then resets, so payForTest covers one call.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

/**
 * 计费 SDK 的替身(stand-in):真正的计费服务无法在这里使用。
 * 它从不收费,总是回答"未付款"(2,失败);只有测试自己的调用 payForTest 能让它回答已付款。
 */
public class GameInterface {

	private static int answer = 2;

	/** 计费结果回调:1 成功,2 失败,其他为取消 */
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object arg);
	}

	/** 只供测试调用:下一次计费回答已付款(1) */
	public static void payForTest() {
		answer = 1;
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		int result = answer;
		answer = 2;
		callback.onResult(result, billingIndex, null);
	}
}
