/*
 * Feeds ResponseParser hand-built gateway XML and records each Message it posts to a main-looper
 * Handler as "arg1/arg2:obj". Each case then compares the exact list of posted messages. The
 * static PayController.requestType and requestKind are set before a call and change which reply
 * the same XML produces. The order helper wraps the tags in a response envelope, dispatches them,
 * and idles the looper before the list is read.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mi.pay.ResponseParser;
import com.mi.ui.PayController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The order helper clears this list and returns it itself, not a copy, so the scanOrders test
	 * can read sent right after order returns.
	 */
	private final List<String> sent = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A null obj prints as "null", which is why the expected strings for some replies end
			// in ":null".
			sent.add(msg.arg1 + "/" + msg.arg2 + ":" + msg.obj);
		}
	};

	private List<String> order(int requestType, String tags) {
		sent.clear();
		new ResponseParser().dispatchOrderResult(app, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
				+ tags + "</response>", handler, requestType);
		// ResponseParser posts its messages rather than delivering them, so this idle runs
		// everything queued so far; without it the list would still be empty when compared.
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}

	@Test
	public void phoneBillRepliesByStepAndResultCode() {
		// With the dispatch argument 0, requestType picks the step: 0 sends the orderid under
		// 51/59, 2 sends resultMsg under 11/18, and 3 sends it under 11/16.
		PayController.requestType = 0;
		assertEquals(List.of("51/59:ORD1"), order(0, "<nRet>0</nRet><orderid>ORD1</orderid>"));
		PayController.requestType = 2;
		assertEquals(List.of("11/18:sent"), order(0, "<nRet>0</nRet><resultMsg>sent</resultMsg>"));
		PayController.requestType = 3;
		assertEquals(List.of("11/16:ok"), order(0, "<nRet>0</nRet><resultMsg>ok</resultMsg>"));
		// Code 6000 yields two messages in order: 0/0 carrying the gateway text, then 11/15 with a
		// null obj.
		assertEquals(List.of("0/0:unpaid", "11/15:null"),
				order(0, "<nRet>1</nRet><resultCode>6000</resultCode><resultMsg>unpaid</resultMsg>"));
		// For code 10024 the gateway's "x" is replaced by a fixed message, and so is code 10008
		// below.
		assertEquals(List.of("11/10:验证码错误,请重新获取验证码。"),
				order(0, "<nRet>1</nRet><resultCode>10024</resultCode><resultMsg>x</resultMsg>"));
		PayController.requestType = 1;
		assertEquals(List.of("41/0:当前手机超过日月限额，"),
				order(0, "<nRet>1</nRet><resultCode>10008</resultCode><resultMsg>x</resultMsg>"));
		// An unlisted code such as 9 goes to 12/1 with the gateway's own resultMsg.
		assertEquals(List.of("12/1:busy"),
				order(0, "<nRet>1</nRet><resultCode>9</resultCode><resultMsg>busy</resultMsg>"));
	}

	@Test
	public void scanOrdersCarryTheirCodeAndBadXmlIsToasted() {
		// Scan types 1, 2 and 3 answer under 51 with arg2 58, 57 and 56; types 2 and 3 join
		// Sequence with qrcode or tradeNo, where the trade_no tag becomes the tradeNo key.
		assertEquals(List.of("51/58:S1"), order(1, "<nRet>0</nRet><Sequence>S1</Sequence>"));
		assertEquals(List.of("51/57:Sequence=S2&qrcode=https://q/2"),
				order(2, "<nRet>0</nRet><Sequence>S2</Sequence><qrcode>https://q/2</qrcode>"));
		assertEquals(List.of("51/56:Sequence=S3&tradeNo=T3"),
				order(3, "<nRet>0</nRet><Sequence>S3</Sequence><trade_no>T3</trade_no>"));
		assertEquals(List.of("41/0:您所使用的计费方式暂未开通，"),
				order(3, "<nRet>1</nRet><resultCode>11001</resultCode>"));
		// Unclosed XML still gives exactly one message, and only its 0/0 prefix is checked because
		// the rest is not fixed here.
		assertEquals(1, order(1, "<nRet>0<Sequence>").size());
		assertEquals("0/0:", sent.get(0).substring(0, 4));
	}

	@Test
	public void rememberedNumberRepliesByKind() {
		// Dispatch type 4 replies by requestKind: 0 sends 61/68, 1 sends 61/67 or 12/3 on code
		// 10037, and 2 sends 11/16 or, on 10042, both 61/65 and 61/69.
		PayController.requestKind = 0;
		assertEquals(List.of("61/68:Sequence=S4&accesstonken=TK"),
				order(4, "<nRet>0</nRet><Sequence>S4</Sequence><accesstonken>TK</accesstonken>"));
		PayController.requestKind = 1;
		assertEquals(List.of("61/67:bound"), order(4, "<nRet>0</nRet><resultMsg>bound</resultMsg>"));
		assertEquals(List.of("12/3:wrong"),
				order(4, "<nRet>1</nRet><resultCode>10037</resultCode><resultMsg>wrong</resultMsg>"));
		PayController.requestKind = 2;
		assertEquals(List.of("11/16:paid"), order(4, "<nRet>0</nRet><resultMsg>paid</resultMsg>"));
		assertEquals(List.of("61/65:void", "61/69:void"),
				order(4, "<nRet>1</nRet><resultCode>10042</resultCode><resultMsg>void</resultMsg>"));
	}

	@Test
	public void chargeStatusPaysByRequestTypeOrKeepsPolling() {
		// These calls bypass the order helper, so the list is cleared here and the looper is idled
		// once after all three, which keeps the messages in call order.
		sent.clear();
		new ResponseParser().dispatchChargeResult(app, "<r><nRet>0</nRet><ChargeStatus>0</ChargeStatus></r>",
				handler, 0);
		new ResponseParser().dispatchChargeResult(app, "<r><nRet>0</nRet><ChargeStatus>0</ChargeStatus></r>",
				handler, 2);
		new ResponseParser().dispatchChargeResult(app, "<r><nRet>0</nRet><ChargeStatus>1</ChargeStatus></r>",
				handler, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("11/16:success", "29/0:success", "28/0:null"), sent);
	}
}
