package com.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.mi.ui.ChannelActivity;

import org.junit.Test;

public class RemoteTest extends PayTestBase {
	@Test
	public void dpadFollowsTheFocusMapAndBackOnTheFirstScreenCancels() {
		start(1000);
		// a TV starts on the chosen option; Robolectric builds detached views in touch mode
		activity.findViewById(11).requestFocus();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(12, focusedId());
		assertEquals(1, ChannelActivity.channle);
		assertEquals(0xFFFF983D, ((TextView) activity.findViewById(112)).getCurrentTextColor());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(13, focusedId());
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(11, focusedId());
		assertEquals(0, ChannelActivity.channle);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(10, focusedId());
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(99, resultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threeOptionScreenMovesAndGamepadBCancels() {
		start(5000);
		activity.findViewById(21).requestFocus();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(23, focusedId());
		assertEquals(4, ChannelActivity.channle);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(20, focusedId());
		key(KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(99, resultCode());
	}
}
