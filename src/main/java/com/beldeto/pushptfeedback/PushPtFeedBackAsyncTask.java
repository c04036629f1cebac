/*
 * Runs each feedback or upload call on a new thread and returns the result to onPostExecute
 * through a handler made with the task.
 */
package com.beldeto.pushptfeedback;

import android.content.Context;

public abstract class PushPtFeedBackAsyncTask {
	protected int ONPOST = 1;// 表示异步任务执行后通知消息
	PtMessageHandler handler;

	public PushPtFeedBackAsyncTask() {
		// The handler binds to this thread's Looper; constructing the task on a thread without one
		// throws.
		handler = new PtMessageHandler(this);
	}

	/**
	 * 在创建本任务的线程上回调
	 * 
	 * @param result 请求结果
	 */
	protected abstract void onPostExecute(String result);

	public void executeUploadPt(String pt, boolean testMode, String rsastr, Context context) {
		new UploadPtThread(this, context, pt, testMode, rsastr).start();
	}

	public void executeFeedBack(String value_mid, boolean testMode, String rsastr, Context context) {
		new FeedBackThread(this, context, value_mid, testMode, rsastr).start();
	}
}
