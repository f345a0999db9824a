/*
 * Runs a real game screen under Robolectric and checks what it does around play: the sound check
 * box and the volume keys, the error dialog raised when the touch handler throws, and the
 * keep-screen-on window flag. start() stores auto sign-in as off, builds the screen from
 * ComputerPlayerTest's settings with sound and keep-screen-on chosen by each test, and runs the
 * looper until the player may act. The game is stopped after every test.
 */
package tr.com.privelia.mobile.android.okey101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import tr.com.privelia.mobile.android.okey101.engine.ComputerPlayerTest;
import tr.com.privelia.mobile.android.okey101.model.PreferencesModel;

/** The sound box and volume keys, the error dialog after a touch failure, and keeping the screen on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameScreenServicesTest {

    @After
    public void stopTheGame() throws Exception {
        ComputerPlayerTest.stopGame();
    }

    /** Starts a game and lets the computer players play until it is the player's turn. */
    private static Okey101GameScreen start(boolean keepScreenOn, boolean sound) throws InterruptedException {
        // Auto sign-in is stored as off in the sign-in file, so the screen does not begin signing
        // in during the test.
        RuntimeEnvironment.getApplication().getSharedPreferences("HS_SHARED_PREF", Context.MODE_PRIVATE)
                .edit().putBoolean(BaseActivity.SH_AUTO_LOGIN_STATE, false).commit();
        PreferencesModel prefs = ComputerPlayerTest.prefs();
        prefs.setSleepMode(keepScreenOn);
        prefs.setSoundEnabled(sound);
        Okey101GameScreen screen = Robolectric.buildActivity(Okey101GameScreen.class, ComputerPlayerTest.gameIntent(prefs)).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The loop ends once the player may discard or the tile stack is enabled for a draw. Each
        // 5 ms pass runs the main looper so the computer players' posted moves go on, and the 10
        // second limit fails the test if that turn never comes.
        while (!screen.isDiscardAllowed() && !screen.findViewById(R.id.tileStack).isEnabled()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    private static void touch(View view, int action) {
        // One event at (5, 5) in the view's own coordinates, with down time and event time 0 and
        // no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    /** Makes the touch handler fail on its next press, as a fault in it would. */
    private static AlertDialog failTouch(Okey101GameScreen screen) throws Exception {
        View rack = screen.findViewById(R.id.gridviewMain);
        touch(rack, MotionEvent.ACTION_MOVE);
        Field hitRect = Okey101GameScreen.class.getDeclaredField("tileUserDiscardedTileHitRect");
        hitRect.setAccessible(true);
        // With the hit rectangle set to null, the next press throws a NullPointerException inside
        // the handler, which the mail body check in the dialog test expects.
        hitRect.set(screen, null);
        touch(rack, MotionEvent.ACTION_DOWN);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void soundBoxSavesSettingAndVolumeKeysChangeMusicVolume() throws Exception {
        Okey101GameScreen screen = start(true, true);
        CheckBox box = screen.findViewById(R.id.checkBoxSound);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("SoundEffects", true));
        box.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("SoundEffects", false));
        // A screen started with sound off shows the box unchecked.
        assertFalse(((CheckBox) start(true, false).findViewById(R.id.checkBoxSound)).isChecked());

        AudioManager audio = screen.getSystemService(AudioManager.class);
        // Starting the music stream at 5 gives 6 after one volume-up and 4 after two volume-downs;
        // the true return shows the screen handles the key itself.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void touchFailureShowsErrorDialogToMailOrClose() throws Exception {
        Okey101GameScreen screen = start(true, true);
        AlertDialog dialog = failTouch(screen);
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so its two buttons are the only ways out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body has an "Exception:" section naming the type that was thrown.
        assertTrue(body.contains("\nException:\n") && body.contains("NullPointerException"));
        assertTrue(screen.isFinishing());

        Okey101GameScreen other = start(true, true);
        failTouch(other).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Negative finishes the screen without starting the mail.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void keepScreenOnFollowsTheSetting() throws Exception {
        int on = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag keeps only that bit: it equals the flag when the flag is set and 0
        // when it is not.
        assertEquals(on, start(true, true).getWindow().getAttributes().flags & on);
        assertEquals(0, start(false, true).getWindow().getAttributes().flags & on);
    }
}
