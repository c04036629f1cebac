/*
 * Posts a push ticket to the configured server as a JSON command over HTTPS, accepting only server
 * certificates that chain to one bundled in the app's assets. The device id and the app's version
 * name and code are collected first. They are then sent with the ticket, user name and app key,
 * and the credentials also go in request headers. The reply body is returned as UTF-8 text, or
 * "2000" when any step in the request fails.
 */
package com.beldeto.pushptfeedback.net;

import android.content.Context;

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

import com.beldeto.pushptfeedback.util.DeviceIdentity;

public class TicketUploader {

	/**
	 * 方法名：uploadTicket(String pt,String userName,String sessionKey,String appKey,Context context)
	 * 描述：上传PT
	 * 
	 * @param pt PT
	 * @param userName 用户名
	 * @param sessionKey 会话密钥
	 * @param appKey 应用包名
	 * @param context   应用上下文
	 * @return 上传ticket结果，出错时返回"2000"
	 */
	public static String uploadTicket(String pt,String userName,String sessionKey,String appKey,Context context) {
		String address = ServerConfig.serverUrl;
		PrintWriter out = null;
		InputStream inputStream = null;
		DeviceIdentity deviceIdentity = new DeviceIdentity(context);
		StringBuffer result = new StringBuffer();
		// If the package isn't found, the version lookups fall back on values NetUtils cached
		// earlier, which are 0 or null before any success.
		int version = NetUtils.getVersionCode(context);
		String version_name = NetUtils.getVersionName(context);
		String deviceId = deviceIdentity.getDeviceId();

		try {
			//使用自签名证书
			System.setProperty("jsse.enableSNIExtension", "false");
			// The key store holds just this one certificate, so the TLS context built from it
			// accepts only server chains anchored there.
			InputStream certStream = context.getAssets().open("webserver-2015.cer");
			CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
			Certificate cer = cerFactory.generateCertificate(certStream);
			certStream.close();
			// An empty PKCS12 store from the BC provider; load(null, null) must run before entries
			// can be set.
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
			String apiName = "push.ticket.uploadTicket";
			JSONObject jsonCmd = new JSONObject();
			JSONObject paramObj = new JSONObject();
			paramObj.put("pt", pt);
			paramObj.put("itcode", userName);
			// version carries the name text, while build carries the integer version code.
			paramObj.put("version", version_name);
			paramObj.put("deviceid", deviceId);
			paramObj.put("appKey", appKey);
			paramObj.put("build", version);
			jsonCmd.put("apiName", apiName);
			jsonCmd.put("param", paramObj);
			//控制输出的流
			out = new PrintWriter(new OutputStreamWriter(httpsURLConnection.getOutputStream(),"utf-8"));
			//发送请求参数
			out.print(jsonCmd.toString());
			//写入流请求服务器
			out.flush();
			// HttpURLConnection throws here for an error status, so such replies also end in the
			// "2000" return.
			inputStream = httpsURLConnection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] bytes = new byte[512];
			int length = -1;
			while((length=inputStream.read(bytes))!= -1)
			{
				reply.write(bytes, 0, length);
			}
			// Decoding once after all chunks are collected keeps multi-byte characters that are
			// split across 512-byte reads intact.
			result.append(reply.toString("utf-8"));
		}catch (Exception e) {
			e.printStackTrace();
			// The finally block still closes the streams before this value is returned.
			return "2000";//出错时返回错误码2000
		} finally {
			// 关闭流
			try {
				if (out != null) {
					out.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e2) {
				// Close failures are only logged, so they never replace the result.
				e2.printStackTrace();
			}
		}
		return result.toString();
	}
	
	
}
