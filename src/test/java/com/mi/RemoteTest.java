/*
 * Runs payments with remote and gamepad keys on a TV-sized screen. The arrows follow the
 * activity's focus map and select the focused channel, and back or B on a channel screen returns
 * 99. A phone-bill payment is done with keys alone from the first screen to result 97, typing on
 * the keypad popup by moving to each key.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mi.ui.ChannelActivity;
import com.mi.ui.pay.PayResultView;
import com.mi.ui.pay.PhoneBindPayDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;

// a TV's screen, where every control of the phone dialog has room
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class RemoteTest extends PayTestBase {
	@Test
	public void dpadFollowsTheFocusMapAndBackOnTheFirstScreenCancels() {
		start(1000);
		// a TV starts on the chosen option; Robolectric builds detached views in touch mode
		activity.findViewById(11).requestFocus();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(12, focusedId());
		// Moving to 12 selects channel 1 and colours view 112 as chosen; back on 11 the channel is
		// 0 again.
		assertEquals(1, ChannelActivity.channel);
		assertEquals(0xFFFF983D, ((TextView) activity.findViewById(112)).getCurrentTextColor());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(13, focusedId());
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(11, focusedId());
		assertEquals(0, ChannelActivity.channel);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(10, focusedId());
		// BACK on the first screen cancels: the result is 99 and the activity finishes.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(99, resultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threeOptionScreenMovesAndGamepadBCancels() {
		// 5000 is above 3000, so the three-option screen shows; two RIGHTs from 21 reach 23, which
		// is channel 4.
		start(5000);
		activity.findViewById(21).requestFocus();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(23, focusedId());
		assertEquals(4, ChannelActivity.channel);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(20, focusedId());
		key(KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(99, resultCode());
	}

	@Test
	public void phoneBillPaidWithKeysAloneFromTheFirstScreenToTheGame() {
		start(1000);
		activity.findViewById(11).requestFocus();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> activity.findViewById(1000) instanceof PhoneBindPayDialog);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(31, focusedId());
		// OK on 31 opens the keypad for the number.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		typeByKeys("13312345678G");
		assertEquals("13312345678", PhoneBindPayDialog.phoneInput.getText().toString());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(34, focusedId());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> PhoneBindPayDialog.getCodeLink.getText().toString().endsWith("s"));
		// LEFT from 34 reaches the code field and OK opens its keypad; after G, focus lands on 35.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		typeByKeys(gateway("/stub/sms?mobile=13312345678") + "G");
		assertEquals(35, focusedId());
		gateway("/stub/order?state=paid");
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> activity.findViewById(1000) instanceof PayResultView);
		// On the result view the back button is hidden, so show puts focus on 40.
		assertEquals(40, focusedId());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(97, resultCode());
	}

	/** Moves to each key on the keypad popup with the arrows and presses OK on it. */
	private void typeByKeys(String keys) {
		for (char c : keys.toCharArray()) {
			View keypad = PhoneBindPayDialog.popupWindow.getContentView();
			int target = keyId(c);
			// Key ids come four to a row, so id / 4 identifies the row. For '5' (205), starting
			// from 200 (row 50), DOWN is pressed until row 51 and then RIGHT until 205.
			while (keypad.findFocus().getId() / 4 != target / 4) {
				popupKey(keypad, KeyEvent.KEYCODE_DPAD_DOWN);
			}
			while (keypad.findFocus().getId() != target) {
				popupKey(keypad, KeyEvent.KEYCODE_DPAD_RIGHT);
			}
			popupKey(keypad, KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	/**
	 * Dispatched to the popup's root rather than to the activity, because the keypad is its own
	 * window.
	 */
	private static void popupKey(View keypad, int keyCode) {
		keypad.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		keypad.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}
}
