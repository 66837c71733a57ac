/*
 * Holds one pending order in static fields shared by the whole process and turns them into the
 * request strings the pay code sends. Callers fill the fields through the setters. buildOrderXml,
 * buildMacXml and buildUrl then return a new string, while buildPayXml stores its result in payXml
 * instead of returning it. Field values are concatenated exactly as stored, with no XML or URL
 * escaping. reset puts most fields back to empty strings and price back to zero between orders.
 */
package com.mi.pay;

import com.mi.util.CodeChecker;

public class OrderData
{ 
 	/**
 	 * Every field is static, so there is only one order per process, and setting a field for one
 	 * order overwrites it for any other order in progress.
 	 */
 	private static String orderId="";
	private static String sequence="";
 	private static String verifyCode="";
	private static String woOrderId="";
    private static String extData="";    
    private static String channelId="";
    private static String appId="";
	private static String payId="";
    private static String gameName="";
	private static String gameFeeName="";
    private static int price=0;
    private static String mobileId="";
    private static String macAddress="";
	/**
	 * Read only by buildMacXml, where it is written under the accesstonken tag, the same spelling
	 * ResponseParser reads back.
	 */
	private static String accessToken="";
    /**
     * Both of these are public and can be written directly. templateXml is set only by
     * initTemplate, and payXml only by buildPayXml; reset clears both.
     */
    public static String templateXml="";
    public static String payXml="";
    
    /**
     * Stores in templateXml a skeleton with the same tag order as buildOrderXml but with every
     * element empty. It reads none of the order fields.
     */
    public static void initTemplate()
    {
       templateXml="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                               +"<request>"
			       +"<body>"
			       		+"<orderid></orderid>"
			       	     +"<Sequence></Sequence>"
			       	   +"<verifyCode></verifyCode>"
			       		+"<woorderid></woorderid>"
						  +"<MobileId></MobileId>"
                                                   +"<Version></Version>"
                                                   +"<ExtData></ExtData>"
			       		+"<PutChannelID></PutChannelID>"
			       	   +"<Imsi></Imsi>"
			       		+"<Imei></Imei>"
			       	   +"<Appid></Appid>"
			       		+"<Payid></Payid>"
						+"<UA></UA>"
					+"<GameName></GameName>"
					  +"<GameFeeName></GameFeeName>"
					   +"<Price></Price>"
				  +"</body>"
				+"</request>";
     
    }

   
    /**
     * Builds a new string on each call from the current static fields. Version is always 1001, and
     * Imsi, Imei and UA are always empty. Price is written in the stored integer units, unlike
     * buildPayXml.
     */
    public static String buildOrderXml()
    {
        String orderXml="";
        orderXml=orderXml+"<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        orderXml=orderXml+"<request>";
	orderXml=orderXml+"<body>";
	orderXml=orderXml+"<orderid>"+orderId+"</orderid>";
	orderXml=orderXml+"<Sequence>"+sequence+"</Sequence>";
        orderXml=orderXml+"<verifyCode>"+verifyCode+"</verifyCode>";
        orderXml=orderXml+"<woorderid>"+woOrderId+"</woorderid>";
	orderXml=orderXml+"<MobileId>"+mobileId+"</MobileId>";
	orderXml=orderXml+"<Version>1001</Version>";
        orderXml=orderXml+"<ExtData>"+extData+"</ExtData>";
	orderXml=orderXml+"<PutChannelID>"+channelId+"</PutChannelID>";
	orderXml=orderXml+"<Imsi></Imsi><Imei></Imei>";
	orderXml=orderXml+"<Appid>"+appId+"</Appid>";
	orderXml=orderXml+"<Payid>"+payId+"</Payid>";
        orderXml=orderXml+"<UA></UA>";
        orderXml=orderXml+"<GameName>"+gameName+"</GameName>";
        orderXml=orderXml+"<GameFeeName>"+gameFeeName+"</GameFeeName>";
	// The stored integer is written unchanged, so a price of 600 gives <Price>600</Price>.
	orderXml=orderXml+"<Price>"+price+""+"</Price>";
	orderXml=orderXml+"</body>";
	orderXml=orderXml+"</request>";
		
	return orderXml;
		
     }
    
    /**
     * Unlike the other builders, this one returns nothing and leaves its result in payXml. It
     * leaves out orderid, Sequence, verifyCode, woorderid and MobileId. UA comes from
     * CodeChecker.getUserAgent instead of being left empty.
     */
    public static void buildPayXml()
    {
        // Clearing payXml first keeps a second call from appending a second document onto the
        // first.
        payXml="";
        payXml=payXml+"<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        payXml=payXml+"<request>";
	payXml=payXml+"<body>";
	payXml=payXml+"<Version>1001</Version>";
        payXml=payXml+"<ExtData>"+extData+"</ExtData>";
	payXml=payXml+"<PutChannelID>"+channelId+"</PutChannelID>";
	payXml=payXml+"<Imsi></Imsi><Imei></Imei>";
	payXml=payXml+"<Appid>"+appId+"</Appid>";
	payXml=payXml+"<Payid>"+payId+"</Payid>";
        payXml=payXml+"<UA>"+CodeChecker.getUserAgent()+"</UA>";
        payXml=payXml+"<GameName>"+gameName+"</GameName>";
        payXml=payXml+"<GameFeeName>"+gameFeeName+"</GameFeeName>";
	// The division happens before the string concatenation and is integer division, so the
	// remainder is dropped. A price of 650 gives <Price>6</Price>, and a price of 99 gives
	// <Price>0</Price>.
	payXml=payXml+"<Price>"+price/100+""+"</Price>";
	payXml=payXml+"</body>";
	payXml=payXml+"</request>";
        
    }
    /**
     * Same body as buildOrderXml, except that it starts with macaddress and accesstonken instead
     * of orderid. macAddress can be set only through setMacAddress, and reset does not clear it.
     */
    public static String buildMacXml()
    {
        
        String macXml="";
        macXml=macXml+"<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        macXml=macXml+"<request>";
	macXml=macXml+"<body>";
	macXml=macXml+"<macaddress>"+macAddress+"</macaddress>";
	macXml=macXml+"<accesstonken>"+accessToken+"</accesstonken>";
	macXml=macXml+"<Sequence>"+sequence+"</Sequence>";
        macXml=macXml+"<verifyCode>"+verifyCode+"</verifyCode>";
        macXml=macXml+"<woorderid>"+woOrderId+"</woorderid>";
	macXml=macXml+"<MobileId>"+mobileId+"</MobileId>";
	macXml=macXml+"<Version>1001</Version>";
        macXml=macXml+"<ExtData>"+extData+"</ExtData>";
	macXml=macXml+"<PutChannelID>"+channelId+"</PutChannelID>";
	macXml=macXml+"<Imsi></Imsi><Imei></Imei>";
	macXml=macXml+"<Appid>"+appId+"</Appid>";
	macXml=macXml+"<Payid>"+payId+"</Payid>";
        macXml=macXml+"<UA></UA>";
        macXml=macXml+"<GameName>"+gameName+"</GameName>";
        macXml=macXml+"<GameFeeName>"+gameFeeName+"</GameFeeName>";
	macXml=macXml+"<Price>"+price+""+"</Price>";
	macXml=macXml+"</body>";
	macXml=macXml+"</request>";
		
	return macXml;
    }

    /**
     * The macAddress parameter shadows the static field, so a= always carries the argument and not
     * the stored value. Values are appended unencoded, price is in stored units, and
     * onlyReturnQrcode goes through as i exactly as given.
     */
    public static String buildUrl(String macAddress,String onlyReturnQrcode)
    {
 	String url="http://203.0.113.10:8191/vle/?a="+macAddress+
 			"&b="+channelId+
 			"&c="+extData
 			+"&d="+appId
 			+"&e="+payId
 			+"&f="+gameName
 			+"&g="+gameFeeName
 			+"&h="+price
			+"&i="+onlyReturnQrcode
			;
	return url;
    }

    /**
     * macAddress is not cleared here, so it carries over to the next order. templateXml is
     * emptied, so initTemplate has to run again before templateXml is read.
     */
    public static void reset()
    {
        OrderData.setOrderId("");
        OrderData.setSequence("");
        OrderData.setVerifyCode("");
        OrderData.setWoOrderId("");
        OrderData.setExtData("");
        OrderData.setChannelId("");
        OrderData.setAppId("");
        OrderData.setPayId("");
        OrderData.setGameName("");                        
        OrderData.setGameFeeName("");
        OrderData.setPrice(0);
        OrderData.setMobileId("");
        OrderData.setAccessToken("");
        OrderData.templateXml="";
        OrderData.payXml="";
    }
    public static String getOrderId()
    {
        return orderId;
    }
    public static void setOrderId(String orderId)
    {
        OrderData.orderId=orderId;
    }
    public static String getSequence()
    {
        return sequence;
    }
    public static void setSequence(String sequence)
    {
        OrderData.sequence=sequence;
    }
    public static void setVerifyCode(String verifyCode)
    {
        OrderData.verifyCode=verifyCode;
    }
    public static void setWoOrderId(String woOrderId)
    {
        OrderData.woOrderId=woOrderId;
    }
    public static void setExtData(String extData)
    {
        OrderData.extData=extData;
    }
    public static void setChannelId(String channelId)
    {
        OrderData.channelId=channelId;
    }
    public static void setAppId(String appId)
    {
        OrderData.appId=appId;
    }
    public static void setPayId(String payId)
    {
        OrderData.payId=payId;
    }
    public static String getGameFeeName()
    {
        return gameFeeName;
    }
    public static void setGameName(String gameName)
    {
        OrderData.gameName=gameName;
    }
    public static void setGameFeeName(String gameFeeName)
    {
        OrderData.gameFeeName=gameFeeName;
    }
    public static int getPrice()
    {
        return price;
    }
    public static void setPrice(int price)
    {
        OrderData.price=price;
    }  
   public static String getMobileId()
    {
        return mobileId;
    }
   public static void setMobileId(String mobileId)
    {
        OrderData.mobileId=mobileId;
    }
   /**
    * This is the only way to set the macAddress field that buildMacXml reads.
    */
   public static void setMacAddress(String macAddress)
    {
        OrderData.macAddress=macAddress;
    }
    
    public static String getAccessToken()
    {
        return accessToken;
    }
    public static void setAccessToken(String accessToken)
    {
        OrderData.accessToken=accessToken;
    }

}
