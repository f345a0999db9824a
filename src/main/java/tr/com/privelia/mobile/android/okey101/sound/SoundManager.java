package tr.com.privelia.mobile.android.okey101.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import tr.com.privelia.mobile.android.okey101.R;

/**
 * Class to handle audio playback. Specify a sound to play, set up parameters about how it is played, and
 * start playing it. When the system resources allocated for a sound are not needed any more, release them
 */
public class SoundManager {

    private Context context;
    private SoundPool soundPool;
    private AudioManager audioManager;
    // Maps the sound to a sound pools unique ID
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<>();
    private int streamID;
    private boolean soundEnabled = true;

    /**
     * Sound values for the game
     * @param applicationContext
     * @param soundEnabled
     */
    public SoundManager(Context applicationContext, boolean soundEnabled) {

        this.context = applicationContext;

        // At most two sounds play at once, both on the music stream. The last argument is the
        // sample-rate quality.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

        // Keys are raw resource IDs, so playSound must be passed R.raw.addtogrid or R.raw.discard.
        // Any other ID has no entry in this map.
        soundPoolMap.put(R.raw.addtogrid, soundPool.load(context, R.raw.addtogrid, 1));
        soundPoolMap.put(R.raw.discard, soundPool.load(context, R.raw.discard, 1));

        setAudioManager((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));

        this.soundEnabled = soundEnabled;

    }

    /**
     * Play sound when it is enabled
     * @param soundResId
     */
    public void playSound(int soundResId) {

        if (soundEnabled) {

            float streamVolumeCurrent = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the current music volume into the 0..1 range SoundPool expects. For example,
            // 9 of a maximum 15 gives 0.6.
            float streamVolume = streamVolumeCurrent / streamVolumeMax;

            // Only the latest stream ID is kept, so close stops just the most recent sound.
            streamID = soundPool.play(soundPoolMap.get(soundResId), streamVolume, streamVolume, 1, 0, 1.0f);

        }
    }

    public void setAudioManager(AudioManager mAudioManager) {
        this.audioManager = mAudioManager;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Increases the music stream volume
     */
    public void increaseVolume(){

        // FLAG_SHOW_UI makes the system volume slider appear on screen.
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

        getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * Decreases the music stream volume
     */
    public void decreaseVolume(){

        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

        getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    public void close(){
        // Stop the stream before releasing the pool, because after release this SoundPool can no
        // longer be used.
        soundPool.stop(streamID);
        soundPool.release();
    }

}
