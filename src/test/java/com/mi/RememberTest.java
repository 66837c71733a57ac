/*
 * Covers remembering a number. Popup option 80 binds the number, so the gateway's token is stored
 * as number=token and the next payment confirms without a code. A stored token that the gateway
 * refuses is removed, and option 81 pays with a plain SMS code.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mi.ui.ChannelActivity;
import com.mi.ui.PayController;
import com.mi.ui.pay.PhoneBindPayDialog;
import com.mi.util.UiUtils;

import org.junit.Test;

public class RememberTest extends PayTestBase {
	private static final String UNICOM = "13012345678";

	private void enterNumber() {
		openPhoneDialog();
		click(31);
		type(UNICOM + "G");
	}

	/**
	 * With a number entered, the get-code click shows the remember popup.
	 */
	private void askForCode() {
		click(34);
		assertTrue(ChannelActivity.popup.isShowing());
	}

	/**
	 * Either popup choice closes the popup and starts the code countdown.
	 */
	private void popupClick(int id) {
		ChannelActivity.popup.getContentView().findViewById(id).performClick();
		waitFor(() -> PhoneBindPayDialog.getCodeLink.getText().toString().endsWith("s"));
		assertFalse(ChannelActivity.popup.isShowing());
	}

	@Test
	public void rememberBindsTheNumberAndTheNextPaymentUsesItsToken() {
		enterNumber();
		askForCode();
		popupClick(80);
		click(33);
		type(gateway("/stub/sms?mobile=" + UNICOM) + "G");
		paidBy35();
		String stored = UiUtils.readDataFile(activity);
		assertTrue(stored, stored.startsWith(UNICOM + "=TOKEN"));
		click(40);
		assertEquals(97, resultCode());

		enterNumber();
		// On the second payment the stored token lets 35 pay with no code typed.
		assertTrue(shows("您已记住此手机号码，支付成功后请注意查收短信，若想选择其他手机号码，请点击“更改号码”。"));
		paidBy35();
	}

	@Test
	public void aVoidTokenBringsTheCodeBackAndSkipTakesThePlainCodeFlow() {
		// The gateway refuses this stored token, so confirming brings back the code prompt and the
		// entry is removed from the data file.
		UiUtils.writeDataFile(null, UNICOM + "=VOID1");
		enterNumber();
		click(35);
		waitFor(() -> shows("请查收手机短信，并输入验证码"));
		assertEquals("", UiUtils.readDataFile(activity));
		assertFalse(PayController.hasOrder);

		askForCode();
		popupClick(81);
		// Skipping leaves bind mode off, so the plain code flow follows.
		assertFalse(PayController.bindMode);
		click(33);
		type(gateway("/stub/sms?mobile=" + UNICOM) + "G");
		paidBy35();
	}
}
