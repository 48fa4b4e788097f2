/*
 * Runs the game activity through its lifecycle under Robolectric and checks what each step leaves
 * behind. The first test checks create, start, resume and stop: the asset start page, the C2DM
 * registration intent, the reward session that start opens and stop closes, and the page call on
 * resume. The other two tests check the profile that GvProfileSender writes to shared preferences
 * in the background. That profile is saved once outside Korea, and never under the ko-rKR locale.
 */
package com.rentevo.lastwar.amarket;

import static com.rentevo.lastwar.amarket.GameServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.nexus2.cpi.RentevoGift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The start of the game's activity, its resume, and the reward session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchLoadsStartPageRegistersC2dmAndRefreshesGoldOnResume() {
		ActivityController<Lastwar_krActivity> controller = Robolectric.buildActivity(Lastwar_krActivity.class).create();
		Lastwar_krActivity activity = controller.get();
		assertEquals("file:///android_asset/www/index.html", shadowOf(activity.appView).getLastLoadedUrl());
		assertEquals("1.0.0", activity.version);

		// Create starts the C2DM registration as a service, so it is the first started service the
		// shadow recorded.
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

	@Test
	public void firstStartOutsideKoreaSavesTheProfileOnce() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setNetworkOperatorName("Carrier A");
		Robolectric.setupActivity(Lastwar_krActivity.class);
		// The profile is written from an AsyncTask, so the test polls for it; isProfileSaved also
		// loads the stored values into the static fields that the getters below return.
		waitFor(() -> GvProfileData.isProfileSaved(app));
		assertEquals("device-1", GvProfileData.getGid());
		assertEquals("2", GvProfileData.getSale_cd());
		assertEquals("Carrier A", GvProfileData.getCompany());

		shadowOf(telephony).setNetworkOperatorName("Carrier B");
		Robolectric.setupActivity(Lastwar_krActivity.class);
		// Runs whatever the second start posted, so the check below sees its effect: the first
		// saved profile must survive, and the company stays Carrier A, not Carrier B.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GvProfileData.isProfileSaved(app));
		assertEquals("Carrier A", GvProfileData.getCompany());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void startInKoreaSavesNoProfile() throws InterruptedException {
		Robolectric.setupActivity(Lastwar_krActivity.class);
		// The sleep and idle give a background save time to finish, so a false result below means
		// nothing was saved, not that the save was late.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GvProfileData.isProfileSaved(RuntimeEnvironment.getApplication()));
	}
}
