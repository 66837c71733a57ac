/*
 * With no active network, choosing 13 shows a dialog titled with the no-network message, and the
 * gateway's request count is the same before and after, so nothing was sent.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NetworkTest extends PayTestBase {
	@Test
	public void withoutNetworkTheDialogShowsAndNothingIsSent() {
		start(1000);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		String served = gateway("/stub/count");
		click(13);
		assertEquals("没有可用的网络",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(served, gateway("/stub/count"));
	}
}
