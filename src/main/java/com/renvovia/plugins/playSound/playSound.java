/*
 * Plays short sound effects from the app's raw resources through one SoundPool shared by every
 * plugin instance. The "init" action builds the pool and loads each clip once, keeping its sound
 * ID in a static field. The "play" action maps a file name such as "click.mp3" to the matching ID
 * and starts it, and "stop" halts the last stream started. All state is static, so init must run
 * before play or stop, because both use sound_pool directly, and the loaded IDs outlive any one
 * plugin instance.
 */
package com.renvovia.plugins.playSound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.rentevo.lastwar.amarket.R;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class playSound extends CordovaPlugin {
    /**
     * Created by the first _init call and reused by all later calls and plugin instances.
     */
    private static SoundPool sound_pool = null;
    /**
     * Each g_ field holds the sound ID that SoundPool.load returned for one clip. Zero means not
     * loaded yet: _init loads a clip only while its field is 0, and _play skips playback when the
     * chosen ID is 0.
     */
    private static int g_sound_effect_alliance = 0;
    private static int g_sound_effect_bank = 0;
    private static int g_sound_effect_building = 0;
    private static int g_sound_effect_cardopen = 0;
    private static int g_sound_effect_click01 = 0;
    private static int g_sound_effect_click = 0;
    private static int g_sound_effect_fail = 0;
    private static int g_sound_effect_fight00 = 0;
    private static int g_sound_effect_fight01 = 0;
    private static int g_sound_effect_fight02 = 0;
    private static int g_sound_effect_fight03 = 0;
    private static int g_sound_effect_getitem = 0;
    private static int g_sound_effect_hospital = 0;
    private static int g_sound_effect_humanup = 0;
    private static int g_sound_effect_levelup = 0;
    private static int g_sound_effect_lose = 0;
    private static int g_sound_effect_mission = 0;
    private static int g_sound_effect_myinfo = 0;
    private static int g_sound_effect_ranking = 0;
    private static int g_sound_effect_trade = 0;
    private static int g_sound_effect_unitup = 0;
    private static int g_sound_effect_setting = 0;
    private static int g_sound_effect_slotm = 0;
    private static int g_sound_effect_slotmstart = 0;
    private static int g_sound_effect_germany = 0;
    private static int g_sound_effect_italy = 0;
    private static int g_sound_effect_japan = 0;
    private static int g_sound_effect_russia = 0;
    private static int g_sound_effect_uk = 0;
    private static int g_sound_effect_usa = 0;
    private static int g_sound_soldier_battle00_id = 0;
    private static int g_sound_soldier_battle01_id = 0;
    private static int g_soldier_gift_id = 0;
    private static int g_soldier_repoint_id = 0;
    /**
     * Stream ID returned by the most recent pool play call, or 0 before any play or after a failed
     * start. stop acts on this stream only, so earlier streams that are still playing are left
     * alone.
     */
    private static int current_sound_id = 0;
    private Context context;
    /**
     * Action names are matched exactly and case-sensitively against what the script side passes.
     */
    public static final String INIT_ACTION = "init";
    public static final String PLAY_ACTION = "play";
    public static final String STOP_ACTION = "stop";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.context = this.cordova.getActivity().getApplicationContext();
        try {
            // Play is checked first, then init, then stop. Success is reported as soon as the call
            // returns, which is before the clip has finished playing.
            if (PLAY_ACTION.equals(action)) {
                String filename = args.getString(0);
                _play(filename);
                callbackContext.success();
                return true;
            } else if (INIT_ACTION.equals(action)) {
                _init();
                callbackContext.success();
                return true;
            } else if (!STOP_ACTION.equals(action)) {
                return false;
            } else {
                stop();
                callbackContext.success();
                return true;
            }
        } catch (JSONException e) {
            // Only args.getString(0) in the play branch can throw here, for example when no
            // argument is passed. In that case the callback is never completed.
            return false;
        }
    }

    /**
     * Can be called again: a later call reuses the pool and reloads only clips whose ID is still
     * 0, such as a load that returned 0.
     */
    public void _init() {
        // The pool is built only on the first call; later calls go straight to loading.
        if (sound_pool == null) {
            // At most 5 streams play at once, and starting a sixth stops a lower-priority one.
            // Quality 0 is the default.
            sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        // Every clip loads with priority 1. Loading is asynchronous, so a _play soon after init
        // may find the clip not yet ready, and then the pool's play returns 0.
        if (g_sound_effect_alliance == 0) {
            g_sound_effect_alliance = sound_pool.load(this.context, R.raw.alliance, 1);
        }
        if (g_sound_effect_bank == 0) {
            g_sound_effect_bank = sound_pool.load(this.context, R.raw.bank, 1);
        }
        if (g_sound_effect_building == 0) {
            g_sound_effect_building = sound_pool.load(this.context, R.raw.building, 1);
        }
        if (g_sound_effect_cardopen == 0) {
            g_sound_effect_cardopen = sound_pool.load(this.context, R.raw.cardopen, 1);
        }
        if (g_sound_effect_click01 == 0) {
            g_sound_effect_click01 = sound_pool.load(this.context, R.raw.click01, 1);
        }
        if (g_sound_effect_click == 0) {
            g_sound_effect_click = sound_pool.load(this.context, R.raw.click, 1);
        }
        if (g_sound_effect_fail == 0) {
            g_sound_effect_fail = sound_pool.load(this.context, R.raw.fail, 1);
        }
        if (g_sound_effect_fight00 == 0) {
            g_sound_effect_fight00 = sound_pool.load(this.context, R.raw.fight00, 1);
        }
        if (g_sound_effect_fight01 == 0) {
            g_sound_effect_fight01 = sound_pool.load(this.context, R.raw.fight01, 1);
        }
        if (g_sound_effect_fight02 == 0) {
            g_sound_effect_fight02 = sound_pool.load(this.context, R.raw.fight02, 1);
        }
        if (g_sound_effect_fight03 == 0) {
            g_sound_effect_fight03 = sound_pool.load(this.context, R.raw.fight03, 1);
        }
        if (g_sound_effect_getitem == 0) {
            g_sound_effect_getitem = sound_pool.load(this.context, R.raw.getitem, 1);
        }
        if (g_sound_effect_hospital == 0) {
            g_sound_effect_hospital = sound_pool.load(this.context, R.raw.hospital, 1);
        }
        if (g_sound_effect_humanup == 0) {
            g_sound_effect_humanup = sound_pool.load(this.context, R.raw.humanup, 1);
        }
        if (g_sound_effect_levelup == 0) {
            g_sound_effect_levelup = sound_pool.load(this.context, R.raw.levelup, 1);
        }
        if (g_sound_effect_lose == 0) {
            g_sound_effect_lose = sound_pool.load(this.context, R.raw.lose, 1);
        }
        if (g_sound_effect_mission == 0) {
            g_sound_effect_mission = sound_pool.load(this.context, R.raw.mission, 1);
        }
        if (g_sound_effect_myinfo == 0) {
            g_sound_effect_myinfo = sound_pool.load(this.context, R.raw.myinfo, 1);
        }
        if (g_sound_effect_ranking == 0) {
            g_sound_effect_ranking = sound_pool.load(this.context, R.raw.ranking, 1);
        }
        if (g_sound_effect_trade == 0) {
            g_sound_effect_trade = sound_pool.load(this.context, R.raw.trade, 1);
        }
        if (g_sound_effect_unitup == 0) {
            g_sound_effect_unitup = sound_pool.load(this.context, R.raw.unitup, 1);
        }
        if (g_sound_effect_setting == 0) {
            g_sound_effect_setting = sound_pool.load(this.context, R.raw.setting, 1);
        }
        if (g_sound_effect_slotm == 0) {
            g_sound_effect_slotm = sound_pool.load(this.context, R.raw.slotm, 1);
        }
        if (g_sound_effect_slotmstart == 0) {
            g_sound_effect_slotmstart = sound_pool.load(this.context, R.raw.slotmstart, 1);
        }
        // These six nation clips are the ones that _play plays only after stopping the current
        // stream.
        if (g_sound_effect_germany == 0) {
            g_sound_effect_germany = sound_pool.load(this.context, R.raw.germany, 1);
        }
        if (g_sound_effect_italy == 0) {
            g_sound_effect_italy = sound_pool.load(this.context, R.raw.italy, 1);
        }
        if (g_sound_effect_japan == 0) {
            g_sound_effect_japan = sound_pool.load(this.context, R.raw.japan, 1);
        }
        if (g_sound_effect_russia == 0) {
            g_sound_effect_russia = sound_pool.load(this.context, R.raw.russia, 1);
        }
        if (g_sound_effect_uk == 0) {
            g_sound_effect_uk = sound_pool.load(this.context, R.raw.uk, 1);
        }
        if (g_sound_effect_usa == 0) {
            g_sound_effect_usa = sound_pool.load(this.context, R.raw.usa, 1);
        }
        if (g_sound_soldier_battle00_id == 0) {
            g_sound_soldier_battle00_id = sound_pool.load(this.context, R.raw.soldier_battle00, 1);
        }
        if (g_sound_soldier_battle01_id == 0) {
            g_sound_soldier_battle01_id = sound_pool.load(this.context, R.raw.soldier_battle01, 1);
        }
        if (g_soldier_gift_id == 0) {
            g_soldier_gift_id = sound_pool.load(this.context, R.raw.soldier_gift, 1);
        }
        if (g_soldier_repoint_id == 0) {
            g_soldier_repoint_id = sound_pool.load(this.context, R.raw.soldier_repoint, 1);
        }
    }

    /**
     * Looks up the ID by exact file name. The checks are separate ifs, but the names differ, so at
     * most one matches. An unknown name, a name in a different case, or a clip not yet loaded
     * leaves sound_id at 0, and nothing plays.
     */
    public void _play(String filename) {
        int sound_id = 0;
        if (filename.equals("alliance.mp3")) {
            sound_id = g_sound_effect_alliance;
        }
        if (filename.equals("bank.mp3")) {
            sound_id = g_sound_effect_bank;
        }
        if (filename.equals("building.mp3")) {
            sound_id = g_sound_effect_building;
        }
        if (filename.equals("cardopen.mp3")) {
            sound_id = g_sound_effect_cardopen;
        }
        if (filename.equals("click01.mp3")) {
            sound_id = g_sound_effect_click01;
        }
        if (filename.equals("click.mp3")) {
            sound_id = g_sound_effect_click;
        }
        if (filename.equals("fail.mp3")) {
            sound_id = g_sound_effect_fail;
        }
        if (filename.equals("fight00.mp3")) {
            sound_id = g_sound_effect_fight00;
        }
        if (filename.equals("fight01.mp3")) {
            sound_id = g_sound_effect_fight01;
        }
        if (filename.equals("fight02.mp3")) {
            sound_id = g_sound_effect_fight02;
        }
        if (filename.equals("fight03.mp3")) {
            sound_id = g_sound_effect_fight03;
        }
        if (filename.equals("getitem.mp3")) {
            sound_id = g_sound_effect_getitem;
        }
        if (filename.equals("hospital.mp3")) {
            sound_id = g_sound_effect_hospital;
        }
        if (filename.equals("humanup.mp3")) {
            sound_id = g_sound_effect_humanup;
        }
        if (filename.equals("levelup.mp3")) {
            sound_id = g_sound_effect_levelup;
        }
        if (filename.equals("lose.mp3")) {
            sound_id = g_sound_effect_lose;
        }
        if (filename.equals("mission.mp3")) {
            sound_id = g_sound_effect_mission;
        }
        if (filename.equals("myinfo.mp3")) {
            sound_id = g_sound_effect_myinfo;
        }
        if (filename.equals("ranking.mp3")) {
            sound_id = g_sound_effect_ranking;
        }
        if (filename.equals("trade.mp3")) {
            sound_id = g_sound_effect_trade;
        }
        if (filename.equals("unitup.mp3")) {
            sound_id = g_sound_effect_unitup;
        }
        if (filename.equals("setting.mp3")) {
            sound_id = g_sound_effect_setting;
        }
        if (filename.equals("slotm.mp3")) {
            sound_id = g_sound_effect_slotm;
        }
        if (filename.equals("slotmstart.mp3")) {
            sound_id = g_sound_effect_slotmstart;
        }
        if (filename.equals("soldier_battle00.mp3")) {
            sound_id = g_sound_soldier_battle00_id;
        }
        if (filename.equals("soldier_battle01.mp3")) {
            sound_id = g_sound_soldier_battle01_id;
        }
        if (filename.equals("soldier_gift.mp3")) {
            sound_id = g_soldier_gift_id;
        }
        if (filename.equals("soldier_repoint.mp3")) {
            sound_id = g_soldier_repoint_id;
        }
        // A nation clip first stops the stream in current_sound_id, so playing "usa.mp3" right
        // after "japan.mp3" cuts the Japan clip short. Other effects may overlap, up to the pool's
        // five streams.
        if (filename.equals("germany.mp3")) {
            sound_id = g_sound_effect_germany;
            stop();
        }
        if (filename.equals("italy.mp3")) {
            sound_id = g_sound_effect_italy;
            stop();
        }
        if (filename.equals("japan.mp3")) {
            sound_id = g_sound_effect_japan;
            stop();
        }
        if (filename.equals("russia.mp3")) {
            sound_id = g_sound_effect_russia;
            stop();
        }
        if (filename.equals("uk.mp3")) {
            sound_id = g_sound_effect_uk;
            stop();
        }
        if (filename.equals("usa.mp3")) {
            sound_id = g_sound_effect_usa;
            stop();
        }
        // For example, _play("click.mp3") after a successful init picks g_sound_effect_click, a
        // positive ID, and passes this check. _play("intro.mp3") leaves 0 and returns with
        // current_sound_id unchanged.
        if (sound_id > 0) {
            // Plays at full left and right volume, priority 0, with no loop (0) and normal rate
            // 1.0. The returned stream ID replaces current_sound_id even when it is 0 for a failed
            // start.
            current_sound_id = sound_pool.play(sound_id, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Stops only the stream in current_sound_id. SoundPool ignores a stream ID that is 0 or has
     * already finished, so once the pool exists, calling this with nothing playing does nothing.
     */
    public void stop() {
        sound_pool.stop(current_sound_id);
    }
}
