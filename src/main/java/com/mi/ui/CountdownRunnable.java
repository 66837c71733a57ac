/*
 * Runs a one-second countdown on activity.timeForGetCode while activity.bSeconds stays true. On
 * each tick it posts message 13 with the current value to the activity's handler.
 */
package com.mi.ui;

import com.mi.util.UiUtils;

class CountdownRunnable implements Runnable {
	
	final ChannelActivity activity;

	CountdownRunnable(final ChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.bSeconds) {
			UiUtils.sendMessage(activity.mHandler, 13, activity.timeForGetCode, null);
			if (activity.timeForGetCode < 1) {
				// At zero the value is posted a second time, then code requests are allowed again
				// and the loop ends.
				UiUtils.sendMessage(activity.mHandler, 13, activity.timeForGetCode, null);
				PayController.canRequest = true;
				activity.bSeconds = false;
				return;
			} else {
				UiUtils.sleep(1000L);
				activity.timeForGetCode--;
			}
		}
	}
}
