package com.beldeto.pushptfeedback;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beldeto.pushptfeedback.net.ServerConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: an app that uploads its push ticket and sends message feedback through this library,
 * run under Robolectric against the platform stand-in (stubs/MeapServer.java on port 8443). See README.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndFeedbackExample {
	private String result;

	/** The app's and the device's part: session key, user name file, device id and server URL. */
	static void setUpApp(Context context, String serverUrl) throws IOException {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("sessionKey", "s-42").commit();
		File dir = new File(Environment.getExternalStorageDirectory(), "meap");
		dir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(dir, "meap.txt"))) {
			writer.write("{\"userName\": \"li <lei>\"}");
		}
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		ServerConfig.serverUrl = serverUrl;
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		setUpApp(context, "https://localhost:8443/meapplatform/services.html");
		PushPtFeedBackAsyncTask task = new PushPtFeedBackAsyncTask() {
			@Override
			protected void onPostExecute(String r) {
				result = r;
			}
		};
		task.executeUploadPt("example-pt", false, null, context);
		System.out.println("upload: " + awaitResult());
		task.executeFeedBack("mid-1,mid-2", false, null, context);
		System.out.println("feedback: " + awaitResult());
	}

	private String awaitResult() throws InterruptedException {
		while (result == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		String r = result;
		result = null;
		return r;
	}
}
