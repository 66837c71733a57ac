/*
 * Performs the two HTTP exchanges of the pay flow. sendPostAsync hands an XML POST to a
 * PostThread. fetchOrderStatus does a GET on the calling thread and passes the body to
 * ResponseParser.dispatchChargeResult. lastResponse is shared with PostThread and
 * PostResultHandler: the worker writes the body there and the handler reads it later, so a second
 * request that finishes in between replaces the text the first handler parses.
 */
package com.mi.pay;

import android.content.Context;
import android.os.Handler;

import com.mi.ui.ChannelActivity;
import com.mi.util.UiUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class OrderHttp
{

    /**
     * Holds the body of the most recent reply, or the error text from PostThread. Any request that
     * completes overwrites it.
     */
    static String lastResponse = new String();//请求响应信息
    /**
     * PostThread replaces this on each successful POST with a handler bound to that thread's
     * looper.
     */
    static Handler messageHandler;

    /**
     * Returns at once. The parsed result reaches handler later, from the worker thread.
     */
    public static void sendPostAsync(Context context, String body, String url, int requestType, Handler handler)
    {
        PostThread newthread = new PostThread(url, body, context, handler, requestType);
        newthread.start();
    }

    /**
     * Does blocking network I/O on the calling thread, so callers need to keep it off the UI
     * thread.
     */
    public static void fetchOrderStatus(Context context, String url, int requestType, Handler handler)
    {
        StringBuffer responseBuffer;
        BufferedReader bufferedReader;
        String readLine;
        HttpURLConnection conn;
        InputStreamReader inputStreamReader;

        responseBuffer = new StringBuffer();
        // Any failure, including timeouts or a missing status header, ends in the empty catch, so
        // handler receives no message and dispatchChargeResult does not run.
        try
        {
            URL reqUrl = new URL(url);
            conn = (HttpURLConnection) reqUrl.openConnection();
            // Allows 5 seconds to connect and 3 seconds between reads.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(3000);
            inputStreamReader = new InputStreamReader(conn.getInputStream());

            bufferedReader =  new BufferedReader(inputStreamReader);

            while ( (readLine = bufferedReader.readLine()) != null)
            {
                responseBuffer.append(readLine + "\n");
            }

            lastResponse = responseBuffer.toString();
            if (requestType == 0)
            {
                // the order status is delivered in a response header
                Map responseHeaders = conn.getHeaderFields();
                // If the reply has no orderid_status header, statusList is null and the get below
                // throws into the catch.
                List statusList = (List) responseHeaders.get("orderid_status");
                String status = (String) statusList.get(0);
                // Status "1" sends what 14. Status "2" sends 11/15 and sets the ChannelActivity
                // flag. Any other value sends nothing from this block, but dispatch still runs
                // below.
                if (status.equals("1"))
                {
                    UiUtils.sendMessage(handler, 14, 0, null);
                } else
                {
                    if (status.equals("2"))
                    {
                        UiUtils.sendMessage(handler, 11, 15, null);
                        ChannelActivity.bControlCheckOrder = true;
                    }
                }
            }
            conn.disconnect();
            inputStreamReader.close();
            // For requestType 0 this comes after the header-driven message, so handler can receive
            // both that message and the charge result.
            ResponseParser parser=new ResponseParser();
            parser.dispatchChargeResult(context, lastResponse, handler, requestType);
        } catch (Exception ex)
        {

        }
    }
}
