/*
 * Builds and sends the feedback call for a push message. The package name serves as the app key, a
 * user name and session key are gathered, and the first message id goes to NetUtils.postFeedback.
 * The method returns that call's reply text, or "2000" on any failure.
 */
package com.beldeto.pushptfeedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.beldeto.pushptfeedback.net.NetUtils;
import com.beldeto.pushptfeedback.util.RsaEncryptor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgFeedback {
	/**
	 * 
	 * @param context 应用上下文
	 * @param value_mid 推送消息对象，用于当前消息回馈
	 * @return 服务器返回的内容，出错时返回"2000".
	 */
	public static String feedBack(Context context, String value_mid, boolean testMode, String rsastr) {
		String appKey =context.getPackageName();
		String userName=readConfigValue("userName");
		String sessionKey;
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Test mode uses a fixed session key and overwrites the user name read from the file;
		// otherwise the key comes from the private "config" preferences, or "" if unset.
		if(testMode) {
			sessionKey = "123456789";
			userName = RsaEncryptor.encryptString(rsastr);//加密后的用户输入
		} else {
			sessionKey = preferences.getString("sessionKey", "");
		}
		
		// Only the first comma-separated id is sent: "m1,m2" gives "m1"; a null value_mid throws
		// here.
		String[] mids = value_mid.split(",");
		return NetUtils.postFeedback(mids[0], sessionKey, userName, appKey, context);
	}

	/**
	 * 从存储设备读指定的配置
	 * @param key 配置对应的key 
	 * @return 成功返回配置的值， 否则返回空
	 */
	private static String readConfigValue(String key) {
		String value = null;
		try {
			// Lines are joined without separators before JSON parsing; any failure, including a
			// missing key, leaves value null.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meap/meap.txt";
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			fr.close();
			String json = sb.toString();
			JSONObject jsonObject = new JSONObject(json);
			value = jsonObject.getString(key);
			value = NetUtils.escapeHtml(value);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return value;
	}
}
