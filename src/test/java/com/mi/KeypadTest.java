/*
 * Drives the phone dialog's keypad popup with remote keys. The arrows move over a grid whose rows
 * are ids 200–203, 204–207 and 208–211 and which wraps at its edges, an action key types the
 * focused digit, and the code field keeps at most six digits.
 */
package com.mi;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import com.mi.ui.pay.PhoneBindPayDialog;

import org.junit.Test;

public class KeypadTest extends PayTestBase {
	private View popupFocus() {
		return PhoneBindPayDialog.popupWindow.getContentView().findFocus();
	}

	/**
	 * Keys go to the popup's own root view because the popup is a separate window from the
	 * activity.
	 */
	private void remote(int keyCode) {
		View root = PhoneBindPayDialog.popupWindow.getContentView().getRootView();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	@Test
	public void remoteMovesOverTheKeypadGridAndTypes() {
		start(1000);
		click(13);
		waitFor(() -> activity.findViewById(1000) instanceof PhoneBindPayDialog);
		click(31);
		assertEquals(200, popupFocus().getId());
		// From 200, LEFT wraps to 203 and UP wraps to 208; RIGHT and DOWN come back to 200.
		remote(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(203, popupFocus().getId());
		remote(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(200, popupFocus().getId());
		remote(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(208, popupFocus().getId());
		remote(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(200, popupFocus().getId());
		remote(KeyEvent.KEYCODE_DPAD_RIGHT);
		// RIGHT from 200 focuses 201, which keyId maps to '2', so BUTTON_A types "2".
		remote(KeyEvent.KEYCODE_BUTTON_A);
		assertEquals("2", PhoneBindPayDialog.phoneInput.getText().toString());
		type("G");

		click(33);
		// The leading D deletes on an empty field, and the seven digits leave six, "123456"; the D
		// in "DG" then removes one before G closes.
		type("D1234567");
		assertEquals("123456", PhoneBindPayDialog.codeInput.getText().toString());
		type("DG");
		assertEquals("12345", PhoneBindPayDialog.codeInput.getText().toString());
	}
}
