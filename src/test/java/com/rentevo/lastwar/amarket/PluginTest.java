/*
 * Calls each plugin through the activity's bridge and checks the JavaScript callback the page
 * would get. The French locale fixes what getNation answers. Settings are read, saved and blocked
 * through a files-dir entry. A SoundPool shadow records stopped streams, so the tests can see
 * which stream a nation sound stops.
 */
package com.rentevo.lastwar.amarket;

import static com.rentevo.lastwar.amarket.GameServer.exec;
import static com.rentevo.lastwar.amarket.GameServer.lastJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.media.SoundPool;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** The plugins as the page calls them through the activity's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class PluginTest {
	private Lastwar_krActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.setupActivity(Lastwar_krActivity.class);
	}

	@Test
	public void getNationAnswersTheLanguageAndUnknownActionsAreInvalid() {
		// The answer is the locale's language, "fr" here.
		exec(activity, "getNation", "get", "[]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", true, {\"nat\":\"fr\"})", lastJs(activity));

		// An unknown action gets a failing callback that names it.
		exec(activity, "getNation", "put", "[]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", false, \"Invalid action: put\")", lastJs(activity));
	}

	@Test
	public void getPhoneNumberFallsBackToTheKeptNumber() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setLine1Number("01012345678");
		exec(activity, "getPhoneNumber", "get", "[]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", true, {\"_number\":\"01012345678\"})", lastJs(activity));

		// With no line number, the number returned before is answered again.
		shadowOf(telephony).setLine1Number(null);
		exec(activity, "getPhoneNumber", "get", "[]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", true, {\"_number\":\"01012345678\"})", lastJs(activity));
	}

	@Test
	public void settingInfoKeepsTheFourSettingsAndReportsAnUnsavedSet() {
		// Before anything is saved, all four settings are the integer 1.
		exec(activity, "settingInfo", "get", "[]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", true, {\"sound\":1,\"verb\":1,\"push3\":1,\"push4\":1})", lastJs(activity));

		File blocked = new File(activity.getFilesDir(), "setting.txt");
		// A directory at setting.txt's path makes the save fail.
		assertTrue(blocked.mkdirs());
		exec(activity, "settingInfo", "set", "[\"1\",\"0\",\"1\",\"0\"]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", false, \"setting.txt was not saved\")", lastJs(activity));
		assertTrue(blocked.delete());

		exec(activity, "settingInfo", "set", "[\"1\",\"0\",\"1\",\"0\"]");
		String saved = "{\"sound\":\"1\",\"verb\":\"0\",\"push3\":\"1\",\"push4\":\"0\"}";
		// Saved values come back as strings, not the integers of the defaults.
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", true, " + saved + ")", lastJs(activity));
		// Resets the last loaded URL, so the following get must produce its own callback.
		activity.appView.loadUrl("about:blank");
		exec(activity, "settingInfo", "get", "[]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", true, " + saved + ")", lastJs(activity));
	}

	/** Records the streams stopped, which SoundPool's own shadow does not. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so it collects the stops from every use of this shadow in the run.
		 */
		static final List<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StopRecordingSoundPool.class)
	public void playSoundPlaysOnlyKnownNamesAndNationsStopTheLastStream() throws Exception {
		exec(activity, "playSound", "init", "[]");
		// init fills the static sound_pool, which is read by reflection to reach its shadow.
		Field pool = com.renvovia.plugins.playSound.playSound.class.getDeclaredField("sound_pool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
		// Forgets whatever init did, so only the plays below are counted.
		sounds.clearPlayed();

		exec(activity, "playSound", "play", "[\"bank.mp3\"]");
		assertTrue(sounds.wasResourcePlayed(R.raw.bank));
		// A name without the .mp3 extension doesn't play; bank's playback count stays at 1.
		exec(activity, "playSound", "play", "[\"bank\"]");
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.bank).size());
		assertTrue(StopRecordingSoundPool.stopped.isEmpty());
		// A nation sound first stops the last stream, recorded as 1, then plays usa but not uk.
		exec(activity, "playSound", "play", "[\"usa.mp3\"]");
		assertEquals(Arrays.asList(1), StopRecordingSoundPool.stopped);
		assertTrue(sounds.wasResourcePlayed(R.raw.usa));
		assertFalse(sounds.wasResourcePlayed(R.raw.uk));
		// Stop succeeds with a null result.
		exec(activity, "playSound", "stop", "[]");
		assertEquals("javascript:cordova.callbackFromNative(\"cb\", true, null)", lastJs(activity));
	}
}
