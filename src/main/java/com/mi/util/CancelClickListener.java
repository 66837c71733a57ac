/*
 * Dialog button listener that cancels the dialog it is clicked in.
 */
package com.mi.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.cancel();
	}
}
