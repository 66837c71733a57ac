/*
 * Parses XML replies from the pay server into instance fields and turns them into
 * UiUtils.sendMessage calls on the caller's Handler. The message codes depend on the request type
 * and on static PayController state. dispatchOrderResult pairs with parseOrderResponse for POST
 * replies from PostResultHandler; dispatchChargeResult pairs with parseChargeResponse for the
 * status GET in OrderHttp. Each parse resets the three flags but not the string fields, so values
 * stay per reply only because both callers shown create a new instance each time.
 */
package com.mi.pay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.mi.ui.PayController;
import com.mi.util.UiUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class ResponseParser
{
    /**
     * Starts true and becomes false only when the pull parser throws. In that case errorMessage
     * holds the exception's message.
     */
    private boolean parsed=true;
    /**
     * Set to true only when an nRet element's text is exactly "0".
     */
    private boolean retOk=false;
    /**
     * Set only by parseChargeResponse, from the ChargeStatus element, using the same "0" rule as
     * retOk.
     */
    private boolean chargeOk=false;
    private String orderId="";
    private String sendNumber="";
    private String sendContent="";
    private String sendNumber2="";
    private String sendContent2="";
    private String notice="";
    private String gameName="";
    private String resultCode="";
    private String sequence="";
    private String resultMsg="";
    private String woOrderId="";
    private String qrCode="";
    private String tradeNo = "";
    private String accessToken="";
    /**
     * Stays "" unless a parse throws. An exception with no message leaves null here, which is why
     * the dispatch checks test for both.
     */
    private String errorMessage="";
    
    /**
     * Walks the pull events. For each START_TAG whose name matches, case-sensitively, it reads the
     * text with nextText, which leaves the parser on the END_TAG so next() moves past the element.
     * Unknown tags are skipped, and a repeated tag overwrites the earlier value. If the XML is
     * malformed, the loop stops with parsed false and keeps any fields read before the error.
     */
    public void parseOrderResponse(String result)
    {
        parsed=true;
        retOk=false;
        chargeOk=false;
        XmlPullParser pull=Xml.newPullParser();
        try
        {
           pull.setInput(new StringReader(result));
           int eventType=pull.getEventType();
           
           while(eventType!=XmlPullParser.END_DOCUMENT)
           {
               switch(eventType)
               {

                   case XmlPullParser.START_TAG:
                       // Any value other than "0" clears retOk, so when a reply has several nRet
                       // elements the last one decides.
                       if(pull.getName().equals("nRet"))
                       {
                           String s=pull.nextText();
                           if(s!=null)
                           {
                               if(s.equals("0"))
                                   retOk=true;
                               else
                                   retOk=false;
                           }
                       }
                       else if(pull.getName().equals("orderid"))
                       {
                           orderId=pull.nextText();
                       }
                       else if(pull.getName().equals("SendNumber"))
                       {
                           sendNumber=pull.nextText();
                       }
                       else if(pull.getName().equals("SendContent"))
                       {
                           sendContent=pull.nextText();
                       }
                       else if(pull.getName().equals("SendNumber2"))
                       {
                           sendNumber2=pull.nextText(); 
                       }
                       else if(pull.getName().equals("SendContent2"))
                       {
                           sendContent2=pull.nextText();                          
                       }
                       else if(pull.getName().equals("Notice"))
                       {
                           notice=pull.nextText();  
                       }
                       else if(pull.getName().equals("gamename"))
                       {
                           gameName=pull.nextText(); 
                          
                       }
                             else if(pull.getName().equals("resultCode"))
                       {
                           resultCode=pull.nextText(); 
                          
                       }
                       else if(pull.getName().equals("Sequence"))
                       {
                           sequence=pull.nextText();
                       }
                       else if(pull.getName().equals("resultMsg"))
                       {
                           resultMsg=pull.nextText(); 
                       }
                       else if(pull.getName().equals("woorderid"))
                       {
                          woOrderId=pull.nextText();
                       }
                         else if(pull.getName().equals("qrcode"))
                       {
                          qrCode=pull.nextText();
                       }
                       else if(pull.getName().equals("trade_no"))
                       {
                          tradeNo=pull.nextText();
                       }
                       else if(pull.getName().equals("accesstonken"))
                       {
                          accessToken=pull.nextText();
                       }
                       break;
               }
               eventType=pull.next();
           }
            
        } catch(Exception e)
        {
            parsed=false;
            errorMessage=e.getMessage();
          
        }
    }
    
    /**
     * Reads only nRet and ChargeStatus. dispatchChargeResult looks only at parsed and chargeOk, so
     * nRet does not affect its outcome.
     */
    public void parseChargeResponse(String result)
    {
        
        parsed=true;
        retOk=false;
        chargeOk=false;
        XmlPullParser pull=Xml.newPullParser();
        try
        {
           pull.setInput(new StringReader(result));
           int eventType=pull.getEventType();            
           
           while(eventType!=XmlPullParser.END_DOCUMENT)
           {
               switch(eventType)
               {
                   case XmlPullParser.START_TAG:
                       if(pull.getName().equals("nRet"))
                       {
                           String s=pull.nextText();
                           if(s!=null)
                           {
                               if(s.equals("0"))
                                   retOk=true;
                               else
                                   retOk=false;
                           }
                       }
                       else if(pull.getName().equals("ChargeStatus"))
                       {
                           String s=pull.nextText();
                           if(s!=null)
                           {
                               if(s.equals("0"))
                                   chargeOk=true;
                               else
                                   chargeOk=false;
                           }
                       }
                       break;
               }
               eventType=pull.next();
           }
            
        } catch(Exception e)
        {
            parsed=false;
            errorMessage=e.getMessage();
          
        }
    }
    
    
    /**
     * Does nothing when ctx is null. Otherwise it parses the reply and branches on the requestType
     * given to sendPostAsync, cases 0 to 4; any other value sends no message. Each branch sends
     * what/arg1 pairs that the caller's handler interprets.
     */
    public void dispatchOrderResult(Context ctx,String resultStr,Handler handler,int requestType)
    {
         if(ctx!=null)
         {

               // The escaped text, not the raw reply, is what gets both logged and parsed.
               resultStr= UiUtils.escapeAmpersand(resultStr);
               
                Log.e("resultStr", resultStr);
                parseOrderResponse(resultStr);
                // This switch uses the request type passed into the call. The inner switches read
                // the separate static PayController.requestType and requestKind.
                switch(requestType)
                {
                    case 0:
                    {
                        if(parsed && retOk)
                        {
                            // On success the message depends on the current step: 0 sends 51/59
                            // with the order id, 1 passes on the sequence, and 2 and 3 send
                            // resultMsg with arg1 18 and 16.
                            switch(PayController.requestType)
                            {
                                case 0:
                                    UiUtils.sendMessage(handler, 51, 59, orderId);
                                    break;
                                case 1:
								     Log.e("sequence", sequence);
                                    // For phone type 1, the sequence is saved into OrderData
                                    // before sendCodeRequest runs, so OrderData holds it during
                                    // that call. Types 2 and 3 send both the sequence and
                                    // woOrderId without saving either. Any other phone type sends
                                    // nothing.
                                    if (PayController.phoneType == 1) {
                                        UiUtils.sendMessage(handler, 11, 19, sequence);
                                        OrderData.setSequence(sequence);
                                        PayController.sendCodeRequest(2, "获取验证码，请等待。。。");
                                    } else if (PayController.phoneType == 2 || PayController.phoneType == 3) {
                                        UiUtils.sendMessage(handler, 11, 19, sequence);
                                        UiUtils.sendMessage(handler, 11, 17, woOrderId);
                                    }
                                    
                                    break;
                                case 2:
                                    UiUtils.sendMessage(handler, 11, 18, resultMsg);
                                    break;
                                case 3:
                                     UiUtils.sendMessage(handler, 11, 16, resultMsg);
                                    break;

                            }

                        }else
                        {
                            // The failure branch keys on the same PayController step as the
                            // success branch above.
                            switch(PayController.requestType)
                            {
                                case 0:
                                     // An empty server message is replaced by a fixed prompt
                                     // asking the user to create the order again.
                                     if(resultMsg.equals("")||resultMsg==null)
                                     {
                                         UiUtils.sendMessage(handler, 0,0, "请重新生成订单");                                     
                                     }else
                                     {
                                        UiUtils.sendMessage(handler, 0,0, resultMsg);
                                     }
                                     break;
                                case 1:
                                case 2:
                          
                                     // An empty resultMsg takes the first branch whatever the code
                                     // is. Otherwise the code picks the text. For example,
                                     // resultCode "10007" with a non-empty message sends 41/0 with
                                     // the daily/monthly limit text, and an unlisted code sends
                                     // 12/1 with the server's own message.
                                     if(resultMsg.equals("")||resultMsg==null)
                                     {
                                         UiUtils.sendMessage(handler, 12,1, "请重新获取验证码");
                                                                                 
                                     }else if(resultCode.equals("10019")||resultCode.equals("11001"))
                                     {
                                         UiUtils.sendMessage(handler, 41, 0,"您所使用的计费方式暂未开通，");
                                     }else if(resultCode.equals("10007")||resultCode.equals("10008"))
                                     {
                                         UiUtils.sendMessage(handler, 41, 0,"当前手机超过日月限额，");
                                     }else if(resultCode.equals("10001"))
                                     {
                                         UiUtils.sendMessage(handler, 41, 0,"您所使用的计费方式暂未开通，");
                                     }else
                                     {
                                         UiUtils.sendMessage(handler, 12,1, resultMsg);
                                     }
                                  break;
                                case 3:
                                     // Code "6000" sends the server message as what 0 and then
                                     // 11/15. Codes "10024" and "10018" send 11/10 with a
                                     // verification-code error prompt. Anything else sends 41/0
                                     // with no text.
                                     if(resultCode.equals("6000"))
                                     {
                                          UiUtils.sendMessage(handler, 0,0, resultMsg);
                                          UiUtils.sendMessage(handler, 11,15, null);
                                     }else if(resultCode.equals("10024")||resultCode.equals("10018"))
                                     {
                                         UiUtils.sendMessage(handler, 11,10,"验证码错误,请重新获取验证码。");
                                     }
                                     else
                                     {
                                         UiUtils.sendMessage(handler, 41,0, null);
                                     }
                                     break;
                            }
                        }
                         break;
                    }
                    // Cases 1 to 3 share one pattern. Success sends what 51 with arg1 58, 57 or 56
                    // respectively. Failure sends the parser's exception text if there is one,
                    // then the not-enabled text for codes 10019 or 11001, and otherwise the
                    // server's resultMsg.
                    case 1:
                    {
                        if(parsed && retOk)
                        {
                            UiUtils.sendMessage(handler, 51, 58, sequence);
                        }else
                        {
                            // errorMessage is non-empty only when parsing threw, so a malformed
                            // reply shows the exception text rather than any server message.
                            if(errorMessage!=null&&!errorMessage.equals(""))
                            {
                                UiUtils.sendMessage(handler, 0,0, errorMessage);
                            }else if(resultCode.equals("10019")||resultCode.equals("11001"))
                            {
                                UiUtils.sendMessage(handler, 41, 0,"您所使用的计费方式暂未开通，");
                            }
                            else
                            {
                                UiUtils.sendMessage(handler, 0,0, resultMsg);
                            }
                        }
                        break;
                    }
                    case 2:
                   {
                        if(parsed && retOk)
                        {
                            // Packs two values into one query-style string, inserted as they are:
                            // sequence "S1" and qrcode "Q" give "Sequence=S1&qrcode=Q".
                            UiUtils.sendMessage(handler, 51, 57, "Sequence="+sequence+"&"+"qrcode="+qrCode);
                        }else
                        {
                            if(errorMessage!=null&&!errorMessage.equals(""))
                            {
                                UiUtils.sendMessage(handler, 0,0, errorMessage);
                            }else if(resultCode.equals("10019")||resultCode.equals("11001"))
                            {
                                UiUtils.sendMessage(handler, 41, 0,"您所使用的计费方式暂未开通，");
                            }
                            else
                            {
                                UiUtils.sendMessage(handler, 0,0, resultMsg);
                            }
                        }
                        break;
                    }
                    case 3:
                   {
                        if(parsed && retOk)
                        {
                            // Same packing as case 2, with tradeNo in place of the QR code.
                            UiUtils.sendMessage(handler, 51, 56, "Sequence="+sequence+"&"+"tradeNo="+tradeNo);
                        }else
                        {
                            if(errorMessage!=null&&!errorMessage.equals(""))
                            {
                                UiUtils.sendMessage(handler, 0,0, errorMessage);
                            }else if(resultCode.equals("10019")||resultCode.equals("11001"))
                            {
                                UiUtils.sendMessage(handler, 41, 0,"您所使用的计费方式暂未开通，");
                            }
                            else
                            {
                                UiUtils.sendMessage(handler, 0,0, resultMsg);
                            }
                        }
                        break;
                    }
                    // Case 4 branches on PayController.requestKind instead of
                    // PayController.requestType.
                    case 4:
                    {
                        switch(PayController.requestKind)
                        {
                            case 0:
                                {                              
                                    // On success, sends 61/68 with the sequence and access token
                                    // packed as Sequence=...&accesstonken=....
                                    if (parsed && retOk)
                                    {                                    
                                        UiUtils.sendMessage(handler, 61,
                                            68,"Sequence="+sequence+"&"+"accesstonken="+accessToken);                                                                            
                                     }else
                                    {
                                      
                                            // Code "10032" sends 61/66. Code "11001" first sets
                                            // PayController.canRequest to true and then sends
                                            // resultMsg as what 0. Every other code, 43911
                                            // included, also sends resultMsg as what 0.
                                            if(resultCode.equals("10032"))
                                            {
                                                UiUtils.sendMessage(handler, 61,
                                                66, resultMsg);
                                            }else if(resultCode.equals("11001"))                        
                                            {
                                                PayController.canRequest = true;
                                                UiUtils.sendMessage(handler, 0,0, resultMsg);
                                            }else if(resultCode.equals("43911"))
                                            {
                                                UiUtils.sendMessage(handler, 0,0, resultMsg);
                                            }else
                                            {
                                                UiUtils.sendMessage(handler, 0,0, resultMsg);
                                            }  
                                    }
                                break;
                                }
                            case 1:
                            case 2:
                                {
                                    if(parsed && retOk)
                                    {
                                        // Kinds 1 and 2 share this block. On success, kind 1 sends
                                        // 61/67 and kind 2 sends 11/16.
                                        if(PayController.requestKind == 1)
                                        {
                                            UiUtils.sendMessage(handler, 61, 67, resultMsg);
                                        }else
                                        {
                                            UiUtils.sendMessage(handler, 11, 16, resultMsg);
                                        }
                                    }else
                                    {
                                       
                                            // Both of these codes send two messages with
                                            // resultMsg, 61/65 followed by 61/69 or 61/66. They
                                            // are posted to the same handler in that order.
                                            if(resultCode.equals("10042"))
                                            {
                                                UiUtils.sendMessage(handler, 61,
                                                65,resultMsg);
                                                UiUtils.sendMessage(handler, 61,
                                                69, resultMsg);
                                            }else if(resultCode.equals("10040")||resultCode.equals("30400"))
                                            {
                                                UiUtils.sendMessage(handler, 61,
                                                65,resultMsg);
                                                UiUtils.sendMessage(handler, 61,
                                                66, resultMsg); 
                                            }else if(resultCode.equals("10037"))
                                            {
                                                    // Code "10037" sends 12/3 with the server message.
                                                    UiUtils.sendMessage(handler, 12, 3, resultMsg);
                                            }             
                                            else if(resultCode.equals("10007")||resultCode.equals("10008")||resultCode.equals("10017"))
                                            {
                                                // These three codes share the daily/monthly limit
                                                // text sent as 41/0.
                                                UiUtils.sendMessage(handler, 41, 0,"当前手机超过日月限额，");
                                            }else if(resultCode.equals("43911"))
                                            {
                                                  // Code 43911 and any unlisted code both end in 41/0
                                                  // with no text.
                                                  UiUtils.sendMessage(handler, 41, 0,null);
                                            }else
                                            {
                                                 UiUtils.sendMessage(handler, 41, 0,null);
                                            }
                                    }
                             
                            
                                break;
                            }
                            case 3:
                            {
                                // Kind 3 sends 61/69 only on success and sends nothing on failure.
                                // A requestKind outside 0 to 3 also sends nothing.
                                if(parsed && retOk)
                                {
                                   UiUtils.sendMessage(handler, 61, 69, resultMsg);
                                }
                            break;
                            }
                            
                            
                        }
                    
                     break;
                   }
                }

            
         }
    }

    /**
     * Does nothing when context is null. Otherwise it prints the raw reply to standard output and
     * parses it. Success requires both parsed and chargeOk. A successful requestType 0 sends 11/16
     * "success", types 1 to 3 send 29/0, and any other type sends nothing. Every failure sends
     * 28/0, whatever the type.
     */
    public void dispatchChargeResult(Context context, String result,Handler handler,int requestType)
    {
         if(context!=null)
         {
               System.out.println(result);           
                parseChargeResponse(result);
                if(parsed && chargeOk)
                {
                    switch(requestType)
                    {
                        case 0:
                                UiUtils.sendMessage(handler, 11, 16, "success");  
                                break;
                        case 1:
                        case 2:
                        case 3:
                                UiUtils.sendMessage(handler, 29, 0, "success");  
                                break;
                    }
                }else
                {
                        UiUtils.sendMessage(handler, 28, 0, null);   
                }

            
         }
    }

}
