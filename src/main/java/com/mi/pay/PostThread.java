/*
 * Worker thread that POSTs an XML body and stores the reply in OrderHttp.lastResponse. Through a
 * PostResultHandler bound to its own looper, it then runs ResponseParser.dispatchOrderResult on
 * this same thread. On failure it picks a short error text from the exception class name and sends
 * it to the caller's handler as what 0. In both cases run ends by blocking in Looper.loop() until
 * that looper is quit.
 */
package com.mi.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mi.util.UiUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class PostThread extends Thread
{
   
   final String url;
   final String body;
   final Context context;
   final Handler handler;
   final int requestType;
 
   PostThread(String url, String body, Context ctx, Handler handler, int requestType)
   {
      super();
      this.url=url;
      this.body=body;
      this.context=ctx;
      this.handler=handler;
      this.requestType=requestType;
     
   }

   @Override
   public void run()
   {
      HttpURLConnection httpURLConnection;
      URL connectUrl;
      StringBuffer responseBuffer;
      InputStreamReader inputStreamReader;
      BufferedReader reader;
      String readLine;

      // This has to come before PostResultHandler is created, because the no-argument Handler
      // constructor needs a looper on the current thread.
      Looper.prepare();
               
      responseBuffer = new StringBuffer();
      try
      {
          connectUrl = new URL(url);
          httpURLConnection = (HttpURLConnection)connectUrl.openConnection();                       
	  // Allows 15 seconds to connect and 8 seconds between reads.
	  httpURLConnection.setConnectTimeout(15000);
          httpURLConnection.setReadTimeout(8000);
          httpURLConnection.setRequestMethod("POST");
          httpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
          httpURLConnection.setRequestProperty("content-type", "text/xml;charset=UTF-8");
          httpURLConnection.setDoOutput(true);
          httpURLConnection.setDoInput(true);
          httpURLConnection.setUseCaches(false);
         
          OutputStream outputStream = httpURLConnection.getOutputStream();
          // The body is encoded as UTF-8, which matches the charset in the content type.
          outputStream.write(body.getBytes("UTF-8"));
          
          outputStream.flush();
          outputStream.close();
          
          InputStream inputStream = httpURLConnection.getInputStream();
          inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
          reader = new BufferedReader(inputStreamReader);
          while ((readLine = reader.readLine()) != null)
          {
               responseBuffer.append(readLine + "\n");
          }
            
          reader.close();
          
          // The body is stored before the message is sent, because handleMessage reads it from
          // here and not from the message.
          OrderHttp.lastResponse = responseBuffer.toString();
                        
          OrderHttp.messageHandler = new PostResultHandler(this);
          // The message waits in the queue until Looper.loop() starts below, so dispatch happens
          // after the try block finishes.
          OrderHttp.messageHandler.sendEmptyMessage(0);
                     
      } catch (Exception ex)
      {
          // Matches substrings of the fully qualified class name, testing each branch in the order
          // written; the first match sets the text.
          String exname = ex.getClass().getName();
          if (exname.contains("MalformedURLException"))
              OrderHttp.lastResponse = "URL异常";
          else if (exname.contains("ProtocolException"))
              OrderHttp.lastResponse = "POST异常";
          else if (exname.contains("UnsupportedEncodingException"))          
              OrderHttp.lastResponse = "编码异常";          
          else if (exname.contains("IOException"))
              OrderHttp.lastResponse = "IO异常";            
          else if (exname.contains("SocketException"))
              OrderHttp.lastResponse = "Socket异常";
          else if (exname.contains("SocketTimeoutException"))           
              OrderHttp.lastResponse = "请求服务器超时";            
          else
              OrderHttp.lastResponse = "异常";
                              
          // The error message is sent only when a context was passed in, which is the same
          // condition dispatchOrderResult checks.
          if (context!=null)
          {
              UiUtils.sendMessage(handler, 0, 0, OrderHttp.lastResponse);
          }
      }

      // Blocks here so the queued message can be handled. The thread stays alive until its looper
      // is quit.
      Looper.loop();
          
   }

}
