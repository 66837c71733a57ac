/*
 * Checks the threshold: 3000 gives DualChannelView with ChannelActivity.channel 0, while 3001
 * gives TripleChannelView with channel 2.
 */
package com.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mi.ui.ChannelActivity;
import com.mi.ui.pay.DualChannelView;
import com.mi.ui.pay.TripleChannelView;

import org.junit.Test;

public class StartTest extends PayTestBase {
	@Test
	public void priceUpTo3000ShowsTwoOptionsAboveItThree() {
		start(3000);
		assertTrue(activity.findViewById(1000) instanceof DualChannelView);
		assertEquals(0, ChannelActivity.channel);

		start(3001);
		assertTrue(activity.findViewById(1000) instanceof TripleChannelView);
		assertEquals(2, ChannelActivity.channel);
	}
}
