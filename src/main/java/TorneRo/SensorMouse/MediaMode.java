/*
 * Runs the media-control screen of a session whose socket SensorMouse holds. One-shot buttons send
 * a single media code per click through nativeSendUDPMediaModeData, while the four arrow and two
 * volume buttons start a worker thread on touch-down that repeats its code until release. Each
 * held button owns one Thread field and one ReentrantLock: touch handlers on the UI thread create
 * and interrupt the worker, and the worker turns that interrupt into one final send. Leaving by
 * the close button or Back stops every running hold, sends PANGAEA_MEDIA_MODE_END with
 * nativeSendData and returns to ModeSelect.
 */
package TorneRo.SensorMouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Activity whose only state is six hold workers, one per repeating button, each guarded by its own
 * lock so that starting, interrupting and clearing one button's worker never waits on another's.
 */
public class MediaMode extends Activity {

    /**
     * Guards mLeftButtonThread while a touch handler or an exit path interrupts and clears it;
     * each lock below pairs with the thread field after it in the same way.
     */
    private Lock    mLeftButtonThreadLock;
    /**
     * Worker for a held left arrow; it is set from touch-down until release or an exit path clears
     * it, so null means no hold is running.
     */
    private Thread  mLeftButtonThread;

    private Lock    mRightButtonThreadLock;
    private Thread  mRightButtonThread;

    private Lock    mUpButtonThreadLock;
    private Thread  mUpButtonThread;

    private Lock    mDownButtonThreadLock;
    private Thread  mDownButtonThread;

    /**
     * Volume-up worker; its release path, unlike the others, waits for the thread to end before
     * clearing this field.
     */
    private Lock    mVolUpButtonThreadLock;
    private Thread  mVolUpButtonThread;

    private Lock    mVolDownButtonThreadLock;
    private Thread  mVolDownButtonThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android rejects window feature requests once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mediamode);

        // All six workers start idle; the exit paths and touch handlers test these fields for null
        // before interrupting.
        mLeftButtonThread = null;
        mRightButtonThread = null;
        mUpButtonThread = null;
        mDownButtonThread = null;
        mVolUpButtonThread = null;
        mVolDownButtonThread = null;

        // Locks are built before setImageButtonEvent, because the listeners it installs lock them
        // on the first touch.
        mLeftButtonThreadLock = new ReentrantLock();
        mRightButtonThreadLock = new ReentrantLock();
        mUpButtonThreadLock = new ReentrantLock();
        mDownButtonThreadLock = new ReentrantLock();
        mVolUpButtonThreadLock = new ReentrantLock();
        mVolDownButtonThreadLock = new ReentrantLock();

        // The listeners read the fields set above, so this call must follow their setup and
        // setContentView, whose layout supplies every button it looks up.
        setImageButtonEvent();

        // Keeps the display on for as long as this window is shown, so a long hold is not cut
        // short by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // nativeSocketState returning false means there is no session to control, so the screen
        // closes itself on any resume, including the first one after onCreate.
        if (!SensorMouse.nativeSocketState())
            finish();
    }

    @Override
    protected void onDestroy()
    {
        // A hold still running when the screen goes away ends here, as on release.
        for (Thread thread : new Thread[] { mLeftButtonThread, mRightButtonThread, mUpButtonThread,
                mDownButtonThread, mVolUpButtonThread, mVolDownButtonThread })
            if (thread != null)
                thread.interrupt();
        // The interrupts above are issued before super so each running worker still reaches its
        // catch and sends its last code.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the press of Back acts here; any other key, and the release of Back, fall through
        // to the default handling at the end.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
            // Each hold is interrupted and cleared under its own lock, so the worker sends its
            // final code once and every field is null by the time the activity finishes.
            if (mLeftButtonThread != null) {
                mLeftButtonThreadLock.lock();
                mLeftButtonThread.interrupt();
                mLeftButtonThread = null;
                mLeftButtonThreadLock.unlock();
            }
            if (mRightButtonThread != null) {
                mRightButtonThreadLock.lock();
                mRightButtonThread.interrupt();
                mRightButtonThread = null;
                mRightButtonThreadLock.unlock();
            }
            if (mUpButtonThread != null) {
                mUpButtonThreadLock.lock();
                mUpButtonThread.interrupt();
                mUpButtonThread = null;
                mUpButtonThreadLock.unlock();
            }
            if (mDownButtonThread != null) {
                mDownButtonThreadLock.lock();
                mDownButtonThread.interrupt();
                mDownButtonThread = null;
                mDownButtonThreadLock.unlock();
            }
            if (mVolUpButtonThread != null) {
                mVolUpButtonThreadLock.lock();
                mVolUpButtonThread.interrupt();
                mVolUpButtonThread = null;
                mVolUpButtonThreadLock.unlock();
            }
            if (mVolDownButtonThread != null) {
                mVolDownButtonThreadLock.lock();
                mVolDownButtonThread.interrupt();
                mVolDownButtonThread = null;
                mVolDownButtonThreadLock.unlock();
            }
            // tell the host we leave media mode
            SensorMouse.nativeSendData(SensorMessage.PANGAEA_MEDIA_MODE_END);
            // ModeSelect is started before finish so the user lands back on the mode menu rather
            // than on whatever lies below this activity.
            Intent myIntent = new Intent(MediaMode.this, ModeSelect.class);
            startActivity(myIntent);
            finish();
        }
        // The default result keeps normal processing for all other keys.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Installs every listener on the layout's buttons. It needs the locks from onCreate and the
     * layout already set, since each findViewById result is cast and used at once.
     */
    public void setImageButtonEvent() {

        // The close button repeats the Back path step for step: sound, stop every hold, end
        // message, return to ModeSelect.
        ImageButton disconnect_button = (ImageButton) findViewById(R.id.new_media_close);
        disconnect_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
                if (mLeftButtonThread != null) {
                    mLeftButtonThreadLock.lock();
                    mLeftButtonThread.interrupt();
                    mLeftButtonThread = null;
                    mLeftButtonThreadLock.unlock();
                }
                if (mRightButtonThread != null) {
                    mRightButtonThreadLock.lock();
                    mRightButtonThread.interrupt();
                    mRightButtonThread = null;
                    mRightButtonThreadLock.unlock();
                }
                if (mUpButtonThread != null) {
                    mUpButtonThreadLock.lock();
                    mUpButtonThread.interrupt();
                    mUpButtonThread = null;
                    mUpButtonThreadLock.unlock();
                }
                if (mDownButtonThread != null) {
                    mDownButtonThreadLock.lock();
                    mDownButtonThread.interrupt();
                    mDownButtonThread = null;
                    mDownButtonThreadLock.unlock();
                }
                if (mVolUpButtonThread != null) {
                    mVolUpButtonThreadLock.lock();
                    mVolUpButtonThread.interrupt();
                    mVolUpButtonThread = null;
                    mVolUpButtonThreadLock.unlock();
                }
                if (mVolDownButtonThread != null) {
                    mVolDownButtonThreadLock.lock();
                    mVolDownButtonThread.interrupt();
                    mVolDownButtonThread = null;
                    mVolDownButtonThreadLock.unlock();
                }
                // The end message goes out through nativeSendData, the same call ModeSelect uses
                // for mode requests, not through the UDP media call the buttons use.
                SensorMouse.nativeSendData(SensorMessage.PANGAEA_MEDIA_MODE_END);
                Intent myIntent = new Intent(MediaMode.this, ModeSelect.class);
                startActivity(myIntent);
                finish();
            }
        });

        // Each one-shot button plays SOUND_MEDIA and sends exactly one code per click, with no repeat
        // thread.
        ImageButton play_button = (ImageButton) findViewById(R.id.new_media_play);
        // Play and the buttons after it fire on click, so each sends only once the touch ends
        // inside the button.
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_PLAY);
            }
        });

        ImageButton stop_button = (ImageButton) findViewById(R.id.new_media_stop);
        stop_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_STOP);
            }
        });

        ImageButton prev_button = (ImageButton) findViewById(R.id.new_media_prev);
        prev_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_PREV);
            }
        });

        ImageButton next_button = (ImageButton) findViewById(R.id.new_media_next);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_NEXT);
            }
        });

        ImageButton mute_button = (ImageButton) findViewById(R.id.new_media_mute);
        mute_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_VOL_MUTE);
            }
        });

        ImageButton power_button = (ImageButton) findViewById(R.id.new_media_power);
        power_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_POWER);
            }
        });

        ImageButton full_button = (ImageButton) findViewById(R.id.new_media_enter);
        full_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_FULL);
            }
        });

        // Declared final so the click listener below can read and flip its selected state.
        final ImageButton switch_button = (ImageButton) findViewById(R.id.new_media_switch);
        // The selected state records which of the two codes goes next. It always starts
        // unselected, so the first click sends 2014 with SOUND_KEY_DOWN. The next click sends 2015
        // with SOUND_KEY_UP.
        switch_button.setSelected(false);
        switch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the start code has gone out and the end code is owed. This flag
                // is the only record of the toggle, and it resets to unselected whenever the
                // activity is created.
                if (!switch_button.isSelected()) {
                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_KEY_DOWN);
                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_SWITCH_START);
                    switch_button.setSelected(true);
                }
                else {
                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_KEY_UP);
                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_SWITCH_END);
                    switch_button.setSelected(false);
                }
            }
        });

        // Held arrow and volume buttons repeat every 100 ms after a 0.5 s wait;
        // releasing the button sends one last code.
        ImageButton left_button = (ImageButton) findViewById(R.id.new_media_left);
        // On touch-down any earlier worker is interrupted and a new one started; on up or cancel
        // the worker is interrupted and cleared.
        left_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The old worker is only interrupted here, not nulled, because the field is
                    // overwritten by the new thread right after.
                    mLeftButtonThreadLock.lock();
                    if (mLeftButtonThread != null) {
                        mLeftButtonThread.interrupt();
                    }
                    mLeftButtonThreadLock.unlock();
                    // Worked timing: a tap shorter than 500 ms interrupts the first wait and sends
                    // one code from the catch. A hold released at 750 ms sends at about 500, 600
                    // and 700 ms, plus one on release, four in all.
                    mLeftButtonThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Fifty 10 ms sleeps make the 0.5 s wait before repeating; any of
                                // them throws at once if the thread is interrupted.
                                for (int i = 0; i < 50; i++)
                                    Thread.sleep(10);
                                // The loop has no exit of its own; only an interrupt ends it,
                                // through the catch below.
                                while (true) {
                                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_LEFT);
                                    Thread.sleep(100);
                                }
                            }
                            catch (InterruptedException e) {
                                // The interrupt becomes one last send, so every press yields at
                                // least one code. An interrupt that lands during a send rather
                                // than a sleep stays set as the thread's flag, makes the next
                                // sleep throw, and still ends here.
                                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_LEFT);
                            }
                        }
                    });
                    // start is called on the UI thread; all sounds and sends for the hold then run
                    // on the worker.
                    mLeftButtonThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Cancel is handled like a release so a gesture taken over by a parent view or
                    // the system still ends the repeat.
                    mLeftButtonThreadLock.lock();
                    if (mLeftButtonThread != null) {
                        mLeftButtonThread.interrupt();
                        // Clearing the field marks the button idle for the exit paths, which test
                        // it for null.
                        mLeftButtonThread = null;
                    }
                    mLeftButtonThreadLock.unlock();
                }
                // Returning false leaves the event unconsumed, so the ImageButton still runs its
                // own pressed-state and click handling.
                return false;
            } 
        });

        // Right, up and down follow the left button's pattern step for step, each with its own
        // lock, thread field and code.
        ImageButton right_button = (ImageButton) findViewById(R.id.new_media_right);
        right_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRightButtonThreadLock.lock();
                    if (mRightButtonThread != null) {
                        mRightButtonThread.interrupt();
                    }
                    mRightButtonThreadLock.unlock();
                    mRightButtonThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < 50; i++)
                                    Thread.sleep(10);
                                while (true) {
                                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_RIGHT);
                                    Thread.sleep(100);
                                }
                            }
                            catch (InterruptedException e) {
                                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_RIGHT);
                            }
                        }
                    });
                    mRightButtonThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mRightButtonThreadLock.lock();
                    if (mRightButtonThread != null) {
                        mRightButtonThread.interrupt();
                        mRightButtonThread = null;
                    }
                    mRightButtonThreadLock.unlock();
                }
                return false;
            } 
        });

        ImageButton up_button = (ImageButton) findViewById(R.id.new_media_up);
        up_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mUpButtonThreadLock.lock();
                    if (mUpButtonThread != null) {
                        mUpButtonThread.interrupt();
                    }
                    mUpButtonThreadLock.unlock();
                    mUpButtonThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < 50; i++)
                                    Thread.sleep(10);
                                while (true) {
                                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_UP);
                                    Thread.sleep(100);
                                }
                            }
                            catch (InterruptedException e) {
                                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_UP);
                            }
                        }
                    });
                    mUpButtonThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mUpButtonThreadLock.lock();
                    if (mUpButtonThread != null) {
                        mUpButtonThread.interrupt();
                        mUpButtonThread = null;
                    }
                    mUpButtonThreadLock.unlock();
                }
                return false;
            } 
        });

        ImageButton down_button = (ImageButton) findViewById(R.id.new_media_down);
        down_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownButtonThreadLock.lock();
                    if (mDownButtonThread != null) {
                        mDownButtonThread.interrupt();
                    }
                    mDownButtonThreadLock.unlock();
                    mDownButtonThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < 50; i++)
                                    Thread.sleep(10);
                                while (true) {
                                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_DOWN);
                                    Thread.sleep(100);
                                }
                            }
                            catch (InterruptedException e) {
                                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_DOWN);
                            }
                        }
                    });
                    mDownButtonThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mDownButtonThreadLock.lock();
                    if (mDownButtonThread != null) {
                        mDownButtonThread.interrupt();
                        mDownButtonThread = null;
                    }
                    mDownButtonThreadLock.unlock();
                }
                return false;
            } 
        });

        // Volume up repeats like the arrows, but its release waits for the worker to finish.
        ImageButton volup_button = (ImageButton) findViewById(R.id.new_media_volup);
        volup_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mVolUpButtonThreadLock.lock();
                    if (mVolUpButtonThread != null) {
                        mVolUpButtonThread.interrupt();
                    }
                    mVolUpButtonThreadLock.unlock();
                    mVolUpButtonThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < 50; i++)
                                    Thread.sleep(10);
                                while (true) {
                                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_VOL_UP);
                                    Thread.sleep(100);
                                }
                            }
                            catch (InterruptedException e) {
                                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_VOL_UP);
                            }
                        }
                    });
                    mVolUpButtonThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mVolUpButtonThreadLock.lock();
                    if (mVolUpButtonThread != null) {
                        mVolUpButtonThread.interrupt();
                        // The release handler polls every 10 ms on the UI thread, holding the
                        // lock, until the worker has left its catch. The field is cleared only
                        // after the final MEDIA_MODE_VOL_UP has been sent.
                        while (mVolUpButtonThread.isAlive()) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                // An interrupt of this wait is only printed, and polling goes on
                                // until the worker is dead.
                                e.printStackTrace();
                            }
                        }
                        mVolUpButtonThread = null;
                    }
                    mVolUpButtonThreadLock.unlock();
                }
                return false;
            } 
        });

        // Volume down goes back to the plain pattern: interrupt and clear on release without
        // waiting, as the arrow buttons do.
        ImageButton voldown_button = (ImageButton) findViewById(R.id.new_media_voldown);
        voldown_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mVolDownButtonThreadLock.lock();
                    if (mVolDownButtonThread != null) {
                        mVolDownButtonThread.interrupt();
                    }
                    mVolDownButtonThreadLock.unlock();
                    mVolDownButtonThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < 50; i++)
                                    Thread.sleep(10);
                                while (true) {
                                    SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                    SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_VOL_DOWN);
                                    Thread.sleep(100);
                                }
                            }
                            catch (InterruptedException e) {
                                SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_MEDIA);
                                SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_VOL_DOWN);
                            }
                        }
                    });
                    mVolDownButtonThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mVolDownButtonThreadLock.lock();
                    if (mVolDownButtonThread != null) {
                        mVolDownButtonThread.interrupt();
                        mVolDownButtonThread = null;
                    }
                    mVolDownButtonThreadLock.unlock();
                }
                return false;
            } 
        });
    }
}
