package com.beldeto.pushptfeedback.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public final class NetUtils {

	private static int versionCode;
	private static String versionName;
	/**
	 * 方法名：postFeedback(String mid,String sessionKey,String userName,String appKey,Context context)
	 * 描述：Feedback用于传递当前Push信息状态
	 * @param mid 推送服务自动生成的消息ID
	 * @param sessionKey  会话密钥
	 * @param userName 用户名
	 * @param appKey 应用的appKey
	 * @return 服务器返回的内容，出错时返回"2000".
	 */
	public static String postFeedback(String mid, String sessionKey, String userName, String appKey, Context context) {

		String address = ServerConfig.serverUrl;
		PrintWriter out = null;
		InputStream inputStream = null;
		StringBuffer result = new StringBuffer();

		try {
			System.setProperty("jsse.enableSNIExtension", "false");
			//使用自签名证书
			InputStream certStream = context.getAssets().open("webserver-2015.cer");
			CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
			Certificate cer = cerFactory.generateCertificate(certStream);
			certStream.close();
			KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", cer);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			
			URL url = new URL(address);
			HttpsURLConnection httpsURLConnection =  (HttpsURLConnection) url.openConnection();
			httpsURLConnection.setRequestMethod("POST");//设置请求方式
			httpsURLConnection.setReadTimeout(15000);
			httpsURLConnection.setConnectTimeout(15000);
			//设置请求头消息
			httpsURLConnection.setRequestProperty("sessionKey", sessionKey);
			httpsURLConnection.setRequestProperty("userName", userName);
			httpsURLConnection.setRequestProperty("appKey", appKey);
			//不使用缓存
			httpsURLConnection.setUseCaches(false);
			//设置是否打开输出流,默认是false
			httpsURLConnection.setDoOutput(true);
			//When  doInput is true, the URL connection  Input stream can be read from.
			httpsURLConnection.setDoInput(true);
			
			httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
			//construct JSON Request body
			String apiName = "push.pushMeg.appFeedback";
			JSONObject jsonCmd = new JSONObject();
			JSONObject paramObj = new JSONObject();
			paramObj.put("appKey", appKey);
			paramObj.put("itcode", userName);
			paramObj.put("mid",  mid);
			jsonCmd.put("apiName", apiName);
			jsonCmd.put("param", paramObj);
			//控制输出的流
			out = new PrintWriter(new OutputStreamWriter(httpsURLConnection.getOutputStream(),"utf-8"));
			//发送请求参数
			out.print(jsonCmd.toString());
			//写入流请求服务器
			out.flush();
			inputStream = httpsURLConnection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] bytes = new byte[512];
			int length = -1;
			while((length=inputStream.read(bytes))!= -1)
			{
				reply.write(bytes, 0, length);
			}
			result.append(reply.toString("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "2000";	//出错时返回错误码2000
			
		} finally{
			//关闭流
			try {
				if(out!=null){
					out.close();
				}
				if(inputStream!=null){
					inputStream.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result.toString();
	}
	

	/**
	 * 方法名：getVersionCode(Context ctx)
	 * 描述：获取应用版本号
	 * @param ctx 应用上下文
	 * @return 返回应用版本号
	 */
	public static int getVersionCode(Context ctx) {

		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 方法名：getVersionName(Context ctx)
	 * 描述：获取应用版本名
	 * @param ctx 应用上下文
	 * @return 返回应用版本名
	 */
	public static String getVersionName(Context ctx) {

		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String escapeHtml(String html) {
		if (html == null) {
			return null;
		}
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < html.length(); i++) {
			char c = html.charAt(i);
			if (c == '<') {
				s.append("&lt;");
			} else if (c == '>') {
				s.append("&gt;");
			} else if (c == '"') {
				s.append("&quot;");
			} else if (c == '&') {
				s.append("&amp;");
			} else if (c <= ' ' || c >= 0x0126) {// 32-294
				s.append("&#").append((int) c).append(";");
			} else {
				s.append(c);
			}
		}

		return s.toString();
	}

	/**
	 * Gets a substring of the specified string between two markers.
	 * <p>
	 * The first position of the begin marker is found. Then the first
	 * position of the end marker, starting from the end of the begin marker,
	 * is found. If the end marker is not found, the substring runs to the end
	 * of the string. If the begin marker is not found, or on any error, an
	 * empty string is returned.
	 * </p>
	 * 
	 * @param str
	 *            The string containing the substring.
	 * @param beginMarker
	 *            The marker indicating the beginning of the substring.
	 * @param endMarker
	 *            The marker indicating the end of the substring, may be null
	 *            or empty.
	 * @return The substring between the two markers, empty if not existing.
	 */
	public static String substringBetween(final String str, String beginMarker, String endMarker) {
		try {
			int begin = 0;
			if ((beginMarker != null) && !beginMarker.isEmpty()) {
				begin = str.indexOf(beginMarker);
			}

			int end = str.length();
			if ((endMarker != null) && !endMarker.isEmpty()) {
				end = str.indexOf(endMarker, begin + beginMarker.length());
			}
			if (end < 0) {
				end = str.length();
			}
			String result = "";
			if (begin >= 0 && end >= 0) {
				result = str.substring(begin + beginMarker.length(), end);
			}
			return result;
		} catch (Exception e) {
			return "";
		}
	}

}
