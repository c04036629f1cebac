/*
 * Runs one push-message feedback request off the calling thread, then posts the returned text to
 * the owning task's handler, which hands it to onPostExecute.
 */
package com.beldeto.pushptfeedback;

import android.content.Context;
import android.os.Message;

final class FeedBackThread extends Thread {
	private PushPtFeedBackAsyncTask task;
	private final Context context;
	private final String mid;
	private final boolean testMode;
	private final String userNameSource;

	FeedBackThread(PushPtFeedBackAsyncTask task, Context context, String mid, boolean testMode, String userNameSource) {
		this.task = task;
		this.context = context;
		this.mid = mid;
		this.testMode = testMode;
		this.userNameSource = userNameSource;
	}

	@Override
	public final void run() {
		String result = PushMsgFeedback.feedBack(context, mid, testMode, userNameSource);
		// Uses task.ONPOST as what, the only code PtMessageHandler forwards to onPostExecute.
		Message.obtain(task.handler, task.ONPOST, result).sendToTarget();
	}
}
