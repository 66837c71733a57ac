/*
 * Confirms abandoning the payment: it sets the channel activity's sequence-check flag, posts
 * message 95 to the pay controller's handler and closes the dialog.
 */
package com.mi.ui;

import android.content.DialogInterface;

import com.mi.util.UiUtils;

final class AbandonDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		ChannelActivity.bControlCheckSequence = true;
		UiUtils.sendMessage(PayController.handler, 95, 0, null);
		dialog.cancel();
	}
}
