/*
 * Delivers a background thread's result string to its task's onPostExecute, on the thread whose
 * Looper the handler was bound to when the task was built.
 */
package com.beldeto.pushptfeedback;

import android.os.Handler;
import android.os.Message;

public final class PtMessageHandler extends Handler {// 自定义handler类继承Handler
     private PushPtFeedBackAsyncTask task;

     public PtMessageHandler(PushPtFeedBackAsyncTask task) {
         this.task=task;
     }

     @Override
     public final void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == task.ONPOST) {
        	  String result = (String) msg.obj;
        	  task.onPostExecute(result);
          }
     }
}
