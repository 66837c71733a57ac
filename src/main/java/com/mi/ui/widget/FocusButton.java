/*
 * A button that handles remote and gamepad keys itself: back-type keys call
 * PayController.startPaying, D-pad down moves focus to view 81 in ChannelActivity.popup, and
 * confirm keys call PayController.startBinding.
 */
package com.mi.ui.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Button;

import com.mi.ui.ChannelActivity;
import com.mi.ui.PayController;

public class FocusButton extends Button {
	private Activity activity;
	
	public FocusButton(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_Y:
			PayController.startPaying();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			ChannelActivity.popup.getContentView().findViewById(81).setFocusable(true);
			ChannelActivity.popup.getContentView().findViewById(81).requestFocus();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			PayController.startBinding();
			break;
		default:
			break;
		}
		// Returning true for every key, handled or not, keeps any key from reaching the default
		// Button handling.
		return true;
	}

}
