/*
 * Runs one ticket upload through UpLoadPt off the calling thread and posts the resulting status
 * text to the owning task's handler for delivery to onPostExecute.
 */
package com.beldeto.pushptfeedback;

import android.content.Context;
import android.os.Message;

final class UploadPtThread extends Thread {
	private PushPtFeedBackAsyncTask task;
	private final Context context;
	private final String pt;
	private final boolean testMode;
	private final String userNameSource;

	UploadPtThread(PushPtFeedBackAsyncTask task, Context context, String pt, boolean testMode, String userNameSource) {
		this.task = task;
		this.context = context;
		this.pt = pt;
		this.testMode = testMode;
		this.userNameSource = userNameSource;
	}

	@Override
	public final void run() {
		String result = UpLoadPt.uploadPt(context, pt, testMode, userNameSource);
		// The what value must match task.ONPOST, or PtMessageHandler drops the result.
		Message.obtain(task.handler, task.ONPOST, result).sendToTarget();
	}
}
