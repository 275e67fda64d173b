/*
 * Loads eight sound effects into one SoundPool when constructed and plays them by index, gated by
 * the shared sound setting read from SensorMouse.mSensorFile. The SOUND_* constants are both the
 * public names callers pass and the slots of the sample-ID array. releaseSoundPool must be the
 * last call, since it drops the pool.
 */
package TorneRo.SensorMouse;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 声音播放类别
 */
public class SensorSound {

    /**
     * Sample IDs returned by load, one per SOUND_* index.
     */
    private int[] mSoundIDs;
    private SoundPool mSoundPool;
    
    public static final int SOUND_BACK = 0;
    public static final int SOUND_CLICK_DOWN = 1;
    public static final int SOUND_CLICK_UP = 2;
    public static final int SOUND_CLICK_DOWN_UP = 3;
    public static final int SOUND_KEY_DOWN = 4;
    public static final int SOUND_KEY_UP = 5;
    public static final int SOUND_MEDIA = 6;
    public static final int SOUND_PPT = 7;
    /**
     * Count of sounds, not a sound itself; it sizes both the ID array and the pool's concurrent
     * streams.
     */
    public static final int SOUND_MAX = 8;
    
    public SensorSound(final Context context) {
        mSoundIDs = new int[SOUND_MAX];
        // Up to eight simultaneous streams on the ring stream.
        mSoundPool = new SoundPool(SOUND_MAX, AudioManager.STREAM_RING, 0);
        mSoundIDs[SOUND_BACK] = mSoundPool.load(context, R.raw.back, 1);
        mSoundIDs[SOUND_CLICK_DOWN] = mSoundPool.load(context, R.raw.click_down, 1);
        mSoundIDs[SOUND_CLICK_UP] = mSoundPool.load(context, R.raw.click_up, 1);
        mSoundIDs[SOUND_CLICK_DOWN_UP] = mSoundPool.load(context, R.raw.click_down_up, 1);
        mSoundIDs[SOUND_KEY_DOWN] = mSoundPool.load(context, R.raw.key_down, 1);
        mSoundIDs[SOUND_KEY_UP] = mSoundPool.load(context, R.raw.key_up, 1);
        mSoundIDs[SOUND_MEDIA] = mSoundPool.load(context, R.raw.media, 1);
        mSoundIDs[SOUND_PPT] = mSoundPool.load(context, R.raw.ppt, 1);
    }
    
    /**
     * 播放
     */
    public void playSoundID(int sound_id) {
        // Plays only when the sound state is 0 (sound on); sound_id must be below SOUND_MAX.
        if(SensorMouse.mSensorFile.getSoundState() == 0) {
            // Full left and right volume, priority 1, no looping, normal playback rate.
            mSoundPool.play(mSoundIDs[sound_id], 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
    
    /**
     * release
     */
    public void releaseSoundPool() {
        mSoundPool.release();
        // After this, playSoundID would dereference null.
        mSoundPool = null;
    }

}
