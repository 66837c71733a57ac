/*
 * Sends each click to a new PayController and passes the view's id as the action code. Building
 * that controller also replaces its static activity and handler.
 */
package com.mi.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class ButtonClickListener implements View.OnClickListener {
	private Activity activity;
	private Handler handler;

	public ButtonClickListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		PayController controller = new PayController(activity, handler);
		controller.handleAction(view.getId());
	}
}
