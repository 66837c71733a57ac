/*
 * Starts a 5000 payment, clicks a scan option by view id, waits for a ScanPayDialog under id 1000,
 * checks its prompt and amount, then decodes the QR it draws. For WeChat the QR must equal the
 * order's Sequence, and success appears only after the stub order is set to paid. The Alipay case
 * abandons through the confirmation dialog and expects the channel list back.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mi.pay.OrderData;
import com.mi.ui.pay.ScanPayDialog;
import com.mi.ui.pay.TripleChannelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScanTest extends PayTestBase {
	private String openScan(int option, String prompt) {
		click(option);
		waitFor(() -> activity.findViewById(1000) instanceof ScanPayDialog);
		assertTrue(shows(prompt));
		// A price of 5000 shows as 50.00, so the price is counted in hundredths.
		assertTrue(shows("50.00元"));
		return readQr(activity.findViewById(1000));
	}

	@Test
	public void wechatWaitsThroughUnpaidPollsThenPaidShowsSuccessAndBackEnds97() {
		start(5000);
		String wechat = openScan(21, "请使用微信扫码付款");
		assertEquals(OrderData.getSequence(), wechat);
		// The count is read first so the wait proves a new poll reached the gateway while the
		// order was unpaid, and the prompt must still be showing afterwards.
		int served = Integer.parseInt(gateway("/stub/count"));
		waitFor(() -> Integer.parseInt(gateway("/stub/count")) > served);
		idle();
		assertTrue(shows("请使用微信扫码付款"));

		gateway("/stub/order?state=paid");
		waitFor(() -> shows("支付成功"));
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(97, resultCode());
	}

	@Test
	public void alipayAndUnionpayShowTheirQrAndAbandonReturnsToTheChannels() {
		start(5000);
		String alipay = openScan(22, "请使用支付宝扫码付款");
		assertTrue(alipay, alipay.startsWith("https://qr.alipay.example/"));
		click(50);
		AlertDialog abandon = ShadowAlertDialog.getLatestAlertDialog();
		abandon.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.findViewById(1000) instanceof TripleChannelView);

		String unionpay = openScan(23, "请使用沃豆助手扫码付款");
		assertTrue(unionpay, unionpay.startsWith("UMP"));
	}
}
