package com.rentevo.lastwar.amarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.rentevo.nexus2.cpi.RentevoGift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 and 2: the start of the game's activity, its resume, and the reward session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchLoadsStartPageRegistersC2dmAndRefreshesGoldOnResume() {
		ActivityController<Lastwar_krActivity> controller = Robolectric.buildActivity(Lastwar_krActivity.class).create();
		Lastwar_krActivity activity = controller.get();
		assertEquals("file:///android_asset/www/index.html", shadowOf(activity.appView).getLastLoadedUrl());
		assertEquals("1.0.0", activity.version);

		Intent register = shadowOf(activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("c2dm.sender@mail.example", register.getStringExtra("sender"));
		assertNotNull((PendingIntent) register.getParcelableExtra("app"));

		controller.start();
		assertTrue(RentevoGift.isInSession());
		controller.resume();
		assertEquals("javascript:refreshGold()", shadowOf(activity.appView).getLastLoadedUrl());
		controller.pause().stop();
		assertFalse(RentevoGift.isInSession());
		controller.destroy();
	}
}
