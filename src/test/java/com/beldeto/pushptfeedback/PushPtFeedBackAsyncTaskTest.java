/*
 * Tests the asynchronous upload and feedback jobs against a local MeapServer that is started fresh
 * for each test. UploadAndFeedbackExample.setUpApp supplies the app's side of the setup: the
 * session key, the user name file and the device id. task() builds a PushPtFeedBackAsyncTask whose
 * onPostExecute records both the result and the thread it ran on. awaitResult then idles the
 * Robolectric main looper until that result appears. Other tests call UpLoadPt and PushMsgFeedback
 * directly and check the tickets, feedback and session key the server recorded.
 */
package com.beldeto.pushptfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MeapServer;

@RunWith(RobolectricTestRunner.class)
public class PushPtFeedBackAsyncTaskTest {
	private static final String APP = "com.beldeto.pushptfeedback";
	/**
	 * setUpApp writes the user name "li <lei>". The server is expected to receive it HTML-escaped,
	 * with the space as &#32; and the angle brackets as entities.
	 */
	private static final String ESCAPED_NAME = "li&#32;&lt;lei&gt;";
	private MeapServer server;
	private Context context;
	private String result;
	private Thread resultThread;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which server.port() reads back for the URL
		// below, unlike the example's fixed 8443.
		server = new MeapServer(0);
		context = RuntimeEnvironment.getApplication();
		UploadAndFeedbackExample.setUpApp(context, "https://localhost:" + server.port() + "/meapplatform/services.html");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PushPtFeedBackAsyncTask task() {
		return new PushPtFeedBackAsyncTask() {
			@Override
			protected void onPostExecute(String r) {
				result = r;
				resultThread = Thread.currentThread();
			}
		};
	}

	private String awaitResult() throws InterruptedException {
		// Polls at most 2000 times with 10 ms sleeps, which is roughly 20 seconds. Each idle runs
		// the tasks posted to the main looper, and that is where onPostExecute gets delivered.
		for (int i = 0; result == null && i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checks that onPostExecute ran on the main thread. If the loop timed out, resultThread is
		// still null, so this assertion fails.
		assertSame(Looper.getMainLooper().getThread(), resultThread);
		return result;
	}

	@Test
	public void uploadsTicketUnderTheEscapedUserName() throws Exception {
		task().executeUploadPt("pt-1", false, null, context);
		assertEquals("success", awaitResult());
		assertEquals("pt-1", server.tickets.get(APP + " " + ESCAPED_NAME));
		assertEquals("s-42", server.lastSessionKey);
	}

	@Test
	public void sendsFeedbackForTheFirstMid() throws Exception {
		// Of the comma-separated ids, only m-1 is expected to be recorded, so feedback is sent for
		// the first id alone.
		task().executeFeedBack("m-1,m-2", false, null, context);
		assertEquals("{\"result\":\"success\"}", awaitResult());
		assertEquals(List.of(APP + " " + ESCAPED_NAME + " m-1"), server.feedback);
	}

	@Test
	public void uploadReturnsTheServersFailureCode() {
		// Clearing "config" removes the sessionKey stored in setUp. The server then answers with
		// failure code 1001, and uploadPt is expected to return that code as a string.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals(String.valueOf(MeapServer.NO_SESSION_KEY), UpLoadPt.uploadPt(context, "pt-1", false, null));
	}

	@Test
	public void bothJobsReturn2000WhenNoServerAnswers() {
		// With the server stopped the connection cannot succeed, and both jobs are expected to
		// return "2000".
		server.stop();
		assertEquals("2000", UpLoadPt.uploadPt(context, "pt-1", false, null));
		assertEquals("2000", PushMsgFeedback.feedBack(context, "m-1", false, null));
	}

	@Test
	public void testModeSendsTheTestSessionKeyAndTheEncryptedName() {
		assertEquals("success", UpLoadPt.uploadPt(context, "pt-1", true, "wang"));
		// In test mode the session key sent is "123456789", not the stored "s-42".
		assertEquals("123456789", server.lastSessionKey);
		String key = server.tickets.keySet().iterator().next();
		// The part of the key after the app name and a space must decode to 128 bytes, the same
		// length RsaEncryptorTest checks for an encrypted name.
		assertEquals(128, Base64.getDecoder().decode(key.substring(APP.length() + 1)).length);
	}
}
