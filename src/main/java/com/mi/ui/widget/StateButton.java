/*
 * A button for the phone-binding dialog that builds its own state drawables and text colours and
 * routes every key press through a PayController. On each key it finds which view with an id from
 * 200 to 211 in PhoneBindPayDialog.popupWindow has focus and passes that id to a new controller.
 * It then asks the controller to move focus or perform an action, or calls
 * PayController.submitPhoneNumber for back-type keys.
 */
package com.mi.ui.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;

import com.mi.util.AssetImages;
import com.mi.ui.PayController;
import com.mi.ui.pay.PhoneBindPayDialog;

public class StateButton extends Button {
	private Activity activity;
	private Handler handler;

	public StateButton(Activity activity, Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
	}

	public StateListDrawable createStateDrawable(String normalName,
			String selectName) {
		StateListDrawable drawable = new StateListDrawable();
		Drawable normalDrawable = AssetImages
				.loadAssetDrawable(activity, "res/" + normalName);
		Drawable selectDrawable = AssetImages.loadAssetDrawable(activity, "res/"
				+ selectName);
		// StateListDrawable uses the first entry whose states all match, so order matters: an
		// enabled, focused button matches the second entry before the enabled-only one and gets
		// the selected image.
		drawable.addState(PRESSED_ENABLED_STATE_SET, selectDrawable);
		drawable.addState(ENABLED_FOCUSED_STATE_SET, selectDrawable);
		drawable.addState(ENABLED_STATE_SET, normalDrawable);
		drawable.addState(FOCUSED_STATE_SET, selectDrawable);
		drawable.addState(EMPTY_STATE_SET, normalDrawable);

		return drawable;
	}

	public ColorStateList createTextColors(int enable, int pres, int focus,
			int disable) {

		// Colours pair with states by index and the first matching state wins: a pressed, enabled
		// button gets pres, while a plain enabled one falls to index 2 and gets enable.
		int[] colors = new int[] { pres, focus, enable, focus, disable, enable };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);

		return colorList;
	}

	private boolean isIdFocused(int id) {
		// The findViewById result is used directly, so each id checked must exist in the popup's
		// content view.
		return PhoneBindPayDialog.popupWindow.getContentView().findViewById(id)
				.isFocused();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		final int maxId = 211;
		final int minId = 200;
		// A new controller is made on each key press and learns the current focus only through
		// setFocusId below.
		PayController payController = new PayController(activity, handler);
		int id = 0;
		// The scan stops at the first focused view among the twelve ids 200 to 211; if none has
		// focus, id stays 0.
		for(int i=minId; i<=maxId; i++) {
			if (isIdFocused(i)) {
				id = i;
				break;
			}
		}
		payController.setFocusId(id);
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			payController.moveFocusPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			payController.moveFocusNext();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			payController.moveFocusLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			payController.moveFocusRight();
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			payController.performAction();
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_Y:
			PayController.submitPhoneNumber();
			break;
		default:
			break;	
		}
		return true;
	}
}
