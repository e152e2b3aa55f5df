/*
 * Stores a per-user boolean for the plus-button bubble in the bubble_state file, keyed by
 * bubble_answer plus the saved account key, printing and ignoring any failure.
 */
package com.fendavik.patientclient.account2;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendavik.support.manager.ApiClient;

/**
 * 加号右下角气泡的状态
 * */
public class BubblePreferences {

	/**
	 * 当加号是否点击时，添加到SharePreferences,保存
	 */
	public static void saveBubbleAnswer(Context context, boolean bubbleAnswer) {
		try {
			String key = ApiClient.loadAccount(context).getKey();
			// 保存到SharedPreferences中
			SharedPreferences sharedPreferences = context.getSharedPreferences("bubble_state",Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean("bubble_answer" + key, bubbleAnswer).commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
