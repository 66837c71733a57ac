/*
 * A text view that handles remote and gamepad keys itself: D-pad up moves focus to view 80 in
 * ChannelActivity.popup, while both confirm keys and back-type keys call
 * PayController.startPaying.
 */
package com.mi.ui.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mi.ui.ChannelActivity;
import com.mi.ui.PayController;

public class FocusTextView extends TextView {
	private Activity activity;
	
	public FocusTextView(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// The target is made focusable first, because requestFocus does nothing on a view that
			// cannot take focus.
			ChannelActivity.popup.getContentView().findViewById(80).setFocusable(true);
			ChannelActivity.popup.getContentView().findViewById(80).requestFocus();
				
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			PayController.startPaying();
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_Y:
			PayController.startPaying();
			break;
		default:
			break;
		}
		// Every key is consumed, so none falls through to the default TextView handling.
		return true;
	}

}
