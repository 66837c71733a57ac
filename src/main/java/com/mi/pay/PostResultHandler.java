/*
 * Handler that, on any message, parses OrderHttp.lastResponse using the context, handler and
 * request type stored in its PostThread. It is built on the worker's looper, so handleMessage runs
 * on that thread.
 */
package com.mi.pay;

import android.os.Handler;
import android.os.Message;

class PostResultHandler extends Handler
{
   final PostThread postThread;
      
   PostResultHandler(PostThread postThread)
   {
      super();
      this.postThread = postThread;

   }

   public void handleMessage(Message msg)
   {
       new ResponseParser().dispatchOrderResult(postThread.context, OrderHttp.lastResponse,postThread.handler, postThread.requestType);       
   }

}
