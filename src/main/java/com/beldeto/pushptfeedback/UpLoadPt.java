/*
 * Uploads a push ticket through TicketUploader and reduces the server's JSON reply to a short
 * status: "success", the reply's numeric code as text, or the raw reply when it can't be read that
 * way. Credentials are gathered the same way as for feedback. The package name is the app key, the
 * user name comes from a JSON file on external storage, and the session key comes from
 * preferences. In test mode the session key is a fixed one and the user name is encrypted.
 */
package com.beldeto.pushptfeedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.beldeto.pushptfeedback.net.NetUtils;
import com.beldeto.pushptfeedback.net.TicketUploader;
import com.beldeto.pushptfeedback.util.RsaEncryptor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadPt {
	/**
	 * @param context
	 *            应用上下文
	 * @param str_pt
	 *            推送消息对象，用于当前消息回馈
	 * @param testMode
	 *            决定是否测试模式，true 测试， false 正式
	 * @param rsastr
	 *            测试模式下使用的用户名（加密前）
	 * @return 返回消息用户状态, 以String类型返回，其中success表示成功传递状态.
	 */
	public static String uploadPt(Context context, final String str_pt, boolean testMode, String rsastr) {
		String appKey = context.getPackageName();
		String userName = readConfigValue("userName");
		String sessionKey;
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		if (testMode) {
			sessionKey = "123456789";
			userName = RsaEncryptor.encryptString(rsastr);// 加密后的用户输入
		} else {
			sessionKey = preferences.getString("sessionKey", "");
		}

		String result_pt = TicketUploader.uploadTicket(str_pt, userName, sessionKey, appKey, context);

		// Example: {"result":"fail","code":3} returns "3"; the uploader's "2000" error text is not
		// a JSON object, so the catch returns it unchanged, as it does when result or code is
		// missing.
		try {
			// 返回{"result":"success"}
			JSONObject jobj = new JSONObject(result_pt);
			String result = jobj.getString("result");
			if ("success".equals(result)) {
				return result;
			} else {
				int code = jobj.getInt("code");
				return code + "";
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return result_pt;
		}
	}

	/**
	 * 从存储设备读指定的配置
	 * 
	 * @param key
	 *            配置对应的key
	 * @return 成功返回配置的值， 否则返回空
	 */
	private static String readConfigValue(String key) {
		String value = null;
		try {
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
			// getString throws for a missing key, and escapeHtml turns a space into &#32;, so "a
			// b" becomes "a&#32;b".
			value = jsonObject.getString(key);
			value = NetUtils.escapeHtml(value);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

}
