/*
 * Pays by phone bill end to end against the gateway run by PayTestBase: a number is entered on the
 * keypad, an SMS code is requested and read back from the gateway, and the payment is confirmed.
 * It also covers a wrong code, an unpaid order, a number that needs a second code step, a payment
 * made through the dialog's QR, and refused input.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.mi.ui.PayController;
import com.mi.ui.pay.DualChannelView;
import com.mi.ui.pay.PayResultView;
import com.mi.ui.pay.PayingDialog;
import com.mi.ui.pay.PhoneBindPayDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PhoneBillTest extends PayTestBase {
	private static final String TELECOM = "13312345678";

	/**
	 * Link text that ends in "s" shows that the code countdown has started.
	 */
	private void typeNumberAndGetCode(String number) {
		click(31);
		type(number + "G");
		click(34);
		waitFor(() -> PhoneBindPayDialog.getCodeLink.getText().toString().endsWith("s"));
	}

	private void typeCode(String code) {
		click(33);
		// Six Dels first clear any code typed before.
		type("DDDDDD" + code + "G");
	}

	@Test
	public void wrongCodeResetsRightCodeUnpaidFailsThenPaidSucceeds() {
		openPhoneDialog();
		assertTrue(shows("金币礼包"));
		assertTrue(shows("12.34元"));
		String qr = readQr(activity.findViewById(1000));
		assertTrue(qr, qr.startsWith("http://203.0.113.10:8191/vle/?a=") && qr.endsWith("&h=1234&i=1"));

		click(31);
		// Twelve digits are typed but the field stops at eleven; D then removes the last digit and
		// 8 puts it back, which leaves the intended number.
		type("1331234567" + "89" + "D" + "8G");
		assertEquals(TELECOM, PhoneBindPayDialog.phoneInput.getText().toString());
		click(34);
		waitFor(() -> PhoneBindPayDialog.getCodeLink.getText().toString().endsWith("s"));
		String sms = gateway("/stub/sms?mobile=" + TELECOM);
		// Picks a code that cannot be the one the gateway sent.
		typeCode(sms.equals("111111") ? "222222" : "111111");
		click(35);
		waitFor(() -> "获取验证码".equals(PhoneBindPayDialog.getCodeLink.getText().toString()));
		assertEquals("验证码错误,请重新获取验证码。", ShadowToast.getTextOfLatestToast());

		click(34);
		waitFor(() -> !sms.equals(gateway("/stub/sms?mobile=" + TELECOM)));
		typeCode(gateway("/stub/sms?mobile=" + TELECOM));
		click(35);
		waitFor(() -> activity.findViewById(1000) instanceof PayResultView);
		// The gateway order is still unpaid, so the failure view shows in red, and 40 returns 98
		// to the game.
		assertEquals(0xffff0033, findText(activity.findViewById(1000), "  支付失败").getCurrentTextColor());
		click(40);
		assertEquals(98, resultCode());

		openPhoneDialog();
		typeNumberAndGetCode(TELECOM);
		typeCode(gateway("/stub/sms?mobile=" + TELECOM));
		paidBy35();
		click(40);
		assertEquals(97, resultCode());
		assertTrue(activity.isFinishing());
		// The phone number must not appear in any log line.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(TELECOM)));
	}

	@Test
	public void chinaMobileTakesTheSecondCodeStepThenPays() {
		openPhoneDialog();
		typeNumberAndGetCode("13812345678");
		waitFor(() -> PayController.awaitingPayment);
		typeCode(gateway("/stub/sms?mobile=13812345678"));
		paidBy35();
	}

	@Test
	public void theQrPaidOnAPhoneShowsPayingThenSuccess() {
		openPhoneDialog();
		// The dialog's order poll runs every 3 s, so it sees paying and then paid well within
		// waitFor's 15 s.
		gateway("/stub/order?state=paying");
		waitFor(() -> activity.findViewById(1000) instanceof PayingDialog);
		gateway("/stub/order?state=paid");
		waitFor(() -> activity.findViewById(1000) instanceof PayResultView);
		assertTrue(shows("  支付成功"));
	}

	@Test
	public void invalidNumberAndMissingCodeAreRefused() {
		openPhoneDialog();
		click(35);
		assertEquals("请输入正确手机号，点击获取验证码", ShadowToast.getTextOfLatestToast());
		click(31);
		// Prefix 123 is in no carrier table, so the number is refused and no countdown starts.
		// Back then returns to the two-option screen, since the price is 1234.
		type("12345678901G");
		click(34);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(PhoneBindPayDialog.getCodeLink.getText().toString().endsWith("s"));
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.findViewById(1000) instanceof DualChannelView);
	}
}
