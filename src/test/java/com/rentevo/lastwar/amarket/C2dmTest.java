/*
 * Checks how the manifest routes C2DM intents and what the two receivers do. Pushes are sent as
 * broadcasts, and the main looper is run so that their notifications appear. Registration is
 * driven by calling the receiver directly, with its server_address set by reflection to a local
 * GameServer.
 */
package com.rentevo.lastwar.amarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C2DM registration and pushes, through the receivers the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class C2dmTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The category is the app's package, which the manifest's filters match.
	 */
	private static Intent c2dm(String action) {
		return new Intent("com.google.android.c2dm.intent." + action).addCategory("com.rentevo.lastwar.amarket");
	}

	@Test
	public void manifestSendsEachC2dmIntentToOneReceiver() {
		// REGISTRATION and RECEIVE each reach exactly one receiver, and they are two different
		// classes.
		assertEquals(1, shadowOf(app).getReceiversForIntent(c2dm("REGISTRATION")).size());
		assertEquals(C2dm_BroadcastReceiver.class, shadowOf(app).getReceiversForIntent(c2dm("REGISTRATION")).get(0).getClass());
		assertEquals(1, shadowOf(app).getReceiversForIntent(c2dm("RECEIVE")).size());
		assertEquals(C2dmBroadcastReceiver.class, shadowOf(app).getReceiversForIntent(c2dm("RECEIVE")).get(0).getClass());
	}

	@Test
	public void pushShowsItsOwnNotificationThatOpensTheGame() {
		app.sendBroadcast(c2dm("RECEIVE").putExtra("title", "Last War").putExtra("sender", "HQ").putExtra("message", "Attack at dawn"));
		app.sendBroadcast(c2dm("RECEIVE").putExtra("title", "Last War").putExtra("sender", "HQ").putExtra("message", "Retreat"));
		// Runs work the receivers posted to the main thread, so the notifications are shown before
		// they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// Two notifications for two pushes: a second push doesn't replace the first.
		assertEquals(2, shown.size());
		// The custom content view is inflated in order to read the sender and message it was
		// given.
		View view = shown.get(0).contentView.apply(app, new FrameLayout(app));
		assertEquals("HQ", ((TextView) view.findViewById(R.id.noti_sender)).getText().toString());
		assertEquals("Attack at dawn", ((TextView) view.findViewById(R.id.noti_message)).getText().toString());
		// Tapping the notification opens the game activity with the push's message as an extra.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(Lastwar_krActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Attack at dawn", open.getStringExtra("message"));
	}

	@Test
	public void registrationIsPostedToThePushServerAndErrorsAreNot() throws Exception {
		// The device id and line number that the registration post should carry.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01099998888");
		try (GameServer server = new GameServer()) {
			C2dm_BroadcastReceiver receiver = new C2dm_BroadcastReceiver();
			// The field is private, so reflection points it at the local server.
			Field address = C2dm_BroadcastReceiver.class.getDeclaredField("server_address");
			address.setAccessible(true);
			address.set(receiver, server.url() + "c2dm_pro/set_1_0_5/");

			// An error and an unregistration post nothing.
			receiver.onReceive(app, c2dm("REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
			receiver.onReceive(app, c2dm("REGISTRATION").putExtra("unregistered", "com.rentevo.lastwar.amarket"));
			server.assertNothingPosted();

			// Only a registration_id is posted, together with device_id and phone.
			receiver.onReceive(app, c2dm("REGISTRATION").putExtra("registration_id", "reg-1"));
			Map<String, String> post = server.await("c2dm_pro/set_1_0_5/");
			assertEquals("reg-1", post.get("registration_id"));
			assertEquals("device-1", post.get("device_id"));
			assertEquals("01099998888", post.get("phone"));
		}
	}
}
