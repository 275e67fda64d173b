/*
 * An Activity that turns the phone into a remote mouse and keyboard. Every touch, button press,
 * gyroscope change and typed key becomes a SensorMouse.nativeSendUDPMouseModeData call, which
 * carries a message code, the latest mRoll/mPitch/mYaw, both sensitivities, touch coordinates and
 * one character byte. onCreate wires the listeners and registers the gyroscope listener, which
 * keeps the three angle fields current. Holding the sensor button runs a 10 ms timer task that
 * sends angle changes. Leaving through the back key or the close button stops the timer and the
 * sensor, sends the mode-end message, saves both sensitivities and returns to ModeSelect.
 */
package TorneRo.SensorMouse;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MouseMode extends Activity {
	/**
	 * Guards mSensorTimer across the UI handlers that cancel or replace it. The timer task itself
	 * never takes this lock.
	 */
	private Lock mSensorTimerLock;
	/**
	 * Angles from the last SENSOR_MOVE the timer task sent. Pitch and yaw are compared against the
	 * current values to decide whether to send again.
	 */
	private float mOldRoll;
	private float mOldPitch;
	private float mOldYaw;
	private int mTouchCount;
	/**
	 * Last pad position during tap detection. It is updated on every small move, so drift is
	 * measured from the latest step rather than from the first touch.
	 */
	private float mTouchOldX;
	private float mTouchOldY;
	/**
	 * Running integrated angle per gyroscope axis. It is only allocated when a gyroscope exists,
	 * and each axis starts at 5.0.
	 */
	private float[] mAngle;
	/**
	 * Sensor sensitivity from 1 to 11 (seekbar progress plus one). The touch sensitivity below is
	 * the seekbar progress as is, 0 to 10.
	 */
	private int mSensorSensitivity;
	private int mTouchSensitivity;
	/**
	 * Scale applied to each offset angle before it is sent. It is chosen by API level in onCreate.
	 */
	private float mGyroMultiValue;
	/**
	 * Latest scaled angles written by updateGyroscope. They are sent with every message, not only
	 * sensor moves.
	 */
	private float mRoll;
	private float mPitch;
	private float mYaw;
	/**
	 * True while a second finger is down on the left or right button. The two buttons share this
	 * flag.
	 */
	private boolean mTouchState;
	/**
	 * Toggled on every key-button click; tells whether the next click shows or hides the soft
	 * keyboard.
	 */
	private boolean mKeyState;
	/**
	 * Latched modifiers: set by a left shift/alt key press and cleared after the next character is
	 * sent.
	 */
	private boolean mShiftKeyState;
	/**
	 * Alternates on each Enter/Done editor action, so only every other such action sends ENTER.
	 */
	private boolean mEnterKeyState;
	private boolean mAltKeyState;
	/**
	 * True only after a gyroscope was found and the listener registered. The sensor button and
	 * stopGyroDevice do nothing while it is false.
	 */
	private boolean mGyroState;
	/**
	 * Non-null only while the sensor button is held. It is replaced on each press and cancelled on
	 * release or exit.
	 */
	private Timer mSensorTimer;
	/**
	 * Sets all state flags before wiring the listeners, because the listeners read them.
	 * startGyroDevice runs last, after the sensitivities are loaded, so no sensor update is
	 * processed before the handlers exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mousemode);
		mTouchState = false;
		mKeyState = false;
		mShiftKeyState = false;
		mEnterKeyState = false;
		mAltKeyState = false;
		mGyroState = false;
		mSensorTimer = null;
		mSensorTimerLock = new ReentrantLock();
		// API level 9 and above use a scale of 200; older levels use 5. The number itself is not
		// explained here.
		if(Build.VERSION.SDK_INT >= 9)
		{
			// gingerbread
			mGyroMultiValue = 200;
		}
		else
		{
			mGyroMultiValue = 5;
		}
		setImageButtonEvent();
		setPadEvent();
		setSeekBarEvent();
		startGyroDevice();	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	protected void onResume(){
		super.onResume();
	    // A closed native socket means there is nothing to control, so the screen closes as soon
	    // as it comes back to the foreground.
	    if(SensorMouse.nativeSocketState() == false) {
	    	finish();
	    }		
	}
	protected void onDestroy(){
		// However the screen closes, the sensor timer and the gyroscope listener end with it.
		mSensorTimerLock.lock();
		if(mSensorTimer != null) {
			mSensorTimer.cancel();
			mSensorTimer = null;
		}
		mSensorTimerLock.unlock();
		stopGyroDevice();
		super.onDestroy();
	}
	/**
	 * Back key: shuts down exactly as the close button does. SENSOR_OFF is only sent if a timer
	 * was still running, so a release already sent is not repeated. The event is still passed to
	 * super after finish().
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
			mSensorTimerLock.lock();
			if(mSensorTimer != null) {
				mSensorTimer.cancel();
				mSensorTimer = null;
				// Sent while the lock is held, so the OFF goes out only once even if the sensor
				// button is released concurrently.
				SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_SENSOR_OFF, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
			}
			mSensorTimerLock.unlock();
			stopGyroDevice();
		    // Hides the soft keyboard before leaving, since it may have been forced open by the
		    // key button.
		    EditText edittext = (EditText) findViewById(R.id.new_mouse_edittext);
		    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
			SensorMouse.nativeSendData(SensorMessage.PANGAEA_MOUSE_MODE_END);
			// The sensitivities the user set with the seekbars are written to the option file, and
			// onCreate reads them back next time.
			SensorMouse.mSensorFile.setMouseTouchSen(mTouchSensitivity);
			SensorMouse.mSensorFile.setMouseSensorSen(mSensorSensitivity);
	        SensorMouse.mSensorFile.writeOptFile();
		    Intent intent = new Intent(this, ModeSelect.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Wires every button and the hidden EditText. Most handlers send one message whose code names
	 * the action; coordinates are 0 and the character byte is 0 unless noted.
	 */
	public void setImageButtonEvent(){
		ImageButton disconnect_button = (ImageButton) findViewById(R.id.new_mouse_close);		
		disconnect_button.setOnClickListener(new View.OnClickListener() {
			// Same shutdown sequence as the back key in onKeyDown; a change to one should be
			// mirrored in the other.
			public void onClick(View v) {
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
				mSensorTimerLock.lock();
				if(mSensorTimer != null) {
					mSensorTimer.cancel();
					mSensorTimer = null;
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_SENSOR_OFF, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
				}
				mSensorTimerLock.unlock();
				stopGyroDevice();
			    EditText edittext = (EditText) findViewById(R.id.new_mouse_edittext);
			    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
				SensorMouse.nativeSendData(SensorMessage.PANGAEA_MOUSE_MODE_END);
				SensorMouse.mSensorFile.setMouseTouchSen(mTouchSensitivity);
				SensorMouse.mSensorFile.setMouseSensorSen(mSensorSensitivity);
		        SensorMouse.mSensorFile.writeOptFile();
			    Intent intent = new Intent(MouseMode.this, ModeSelect.class);
				startActivity(intent);
				finish();
			}
		});
		ImageButton prev_button = (ImageButton) findViewById(R.id.new_mouse_back);
		prev_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN_UP);
				SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_PAGE_BACK, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
			}
		});
		ImageButton next_button = (ImageButton) findViewById(R.id.new_mouse_foward);
		next_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN_UP);
				SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_PAGE_NEXT, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
			}
		});
		ImageButton center_button = (ImageButton) findViewById(R.id.new_mouse_center);
		center_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN_UP);
				SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_CENTER_CLICK, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
			}
		});
		ImageButton left_button = (ImageButton) findViewById(R.id.new_mouse_left);
		// Left button: press and release map to click start and end. A second finger landing on
		// the button while it is held turns that finger into a touchpad: TOUCH_ON, TOUCH_MOVE and
		// TOUCH_OFF with pointer 1's truncated position.
		left_button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN and ACTION_UP fall through to return false, which lets the
				// ImageButton's own touch handling run as well.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN);
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_LEFT_CLICK_START, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
				} else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_UP);
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_LEFT_CLICK_END, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
				} else if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
					mTouchState = true;
					float x=getRound(event.getX(1));
					float y=getRound(event.getY(1));
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_ON, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					if(mTouchState) {
						int ptrCount = event.getPointerCount();
						// Moves are only sent while at least two pointers are present, since
						// getX(1) needs a second pointer.
						if(ptrCount > 1){
							float x=getRound(event.getX(1));
							float y=getRound(event.getY(1));						
							SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_MOVE, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
						}
					}
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_POINTER_2_UP){
					if(mTouchState) {
						// TOUCH_OFF carries pointer 0's raw, untruncated position, not the lifted
						// finger's.
						SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_OFF, mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, (byte)0);
						mTouchState = false;
					}
					return true;
				}
	        
				return false;
			}
		});
		
		ImageButton right_button = (ImageButton) findViewById(R.id.new_mouse_right);
		// Right button: same handling as the left button, but press and release send the
		// right-click codes. The second-finger touchpad shares mTouchState with the left button.
		right_button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN);
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_RIGHT_CLICK_START, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
				} else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_UP);
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_RIGHT_CLICK_END, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
				} else if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
					mTouchState = true;
					float x=getRound(event.getX(1));
					float y=getRound(event.getY(1));
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_ON, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					if(mTouchState) {
						int ptrCount = event.getPointerCount();
						if(ptrCount > 1){
							float x=getRound(event.getX(1));
							float y=getRound(event.getY(1));						
							SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_MOVE, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
						}
					}
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
					if(mTouchState) {
						SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_OFF, mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, (byte)0);
						mTouchState = false;
					}
					return true;
				}
	        
				return false;
			}
		});
		
		ImageButton sensor_button = (ImageButton) findViewById(R.id.new_mouse_sensor);
		// Sensor button: tilting only moves the pointer while this button is held, and only when a
		// gyroscope was registered.
		sensor_button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN);
					if(mGyroState) {
						// Cancels any timer left from an earlier press, and sends its SENSOR_OFF,
						// so at most one GyroTimerTask runs at a time.
						mSensorTimerLock.lock();
						if(mSensorTimer != null) {
							mSensorTimer.cancel();
							mSensorTimer = null;
							SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_SENSOR_OFF, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
						}
						mSensorTimerLock.unlock();
						SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_SENSOR_ON, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
						mSensorTimer = new Timer();
						// Zero delay and a 10 ms period: the task checks the angles about a
						// hundred times a second and sends only when they changed.
						mSensorTimer.schedule(new GyroTimerTask(), 0, 10);
					}
				} else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_UP);
					if(mGyroState) {
						mSensorTimerLock.lock();
						if(mSensorTimer != null) {
							mSensorTimer.cancel();
							mSensorTimer = null;
						}
						mSensorTimerLock.unlock();
						// On release the OFF is sent even if the timer had already been cancelled
						// elsewhere.
						SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_SENSOR_OFF, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
					}
				} 				
				// Always returns false, so the button keeps its normal pressed-state handling.
				return false;
			}
		});
		
		ImageButton key_button = (ImageButton) findViewById(R.id.new_mouse_key);
		key_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the keyboard with SHOW_FORCED and focus on the EditText, or hides it.
				// mKeyState flips either way, so it follows clicks, not the keyboard's real
				// visibility.
				if(mKeyState == false){
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_KEY_DOWN);
					EditText edittext = (EditText) findViewById(R.id.new_mouse_edittext);
					edittext.requestFocus();
					// Passes an option string to the input method; whether it is honoured depends
					// on the IME.
					edittext.setPrivateImeOptions("defaultInputmode=english;");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
				} else{
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_KEY_UP);
					EditText edittext = (EditText) findViewById(R.id.new_mouse_edittext);
				    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
				}
				mKeyState = !mKeyState;
			}
		});

		final EditText edittext = (EditText) findViewById(R.id.new_mouse_edittext);
		// Routes hardware and soft key presses from the EditText into sendKeyBoardEvent instead of
		// editing text.
		edittext.setKeyListener(new KeyListener() {
			@Override
			public int getInputType() {
				// 0 equals InputType.TYPE_NULL.
				return 0;
			}

			@Override
			public boolean onKeyDown(View view, Editable text, int keyCode,
					KeyEvent event) {
				Log.i("SensorMouse", String.format("%d", keyCode));
				sendKeyBoardEvent(keyCode);
				// Clears the field after each key so no text accumulates in it.
				edittext.setText("");
				return false;
			}

			@Override
			public boolean onKeyOther(View view, Editable text, KeyEvent event) {
				return false;
			}

			@Override
			public boolean onKeyUp(View view, Editable text, int keyCode,
					KeyEvent event) {
				return false;
			}

			@Override
			public void clearMetaKeyState(View view, Editable content,
					int states) {
			}
		});
		// Enter arrives here, as an IME DONE action or as a KEYCODE_ENTER event, rather than
		// through sendKeyBoardEvent.
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || 
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					// Example: two qualifying calls in a row, the first sends ENTER and sets the
					// flag, the second only clears it. The third sends again.
					if(mEnterKeyState == false) {
						SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_KEYBOARD_ENTER, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
						mEnterKeyState = true;
					}
					else {
						mEnterKeyState = false;
					}
					handled = true;
				}
				return handled;
			}
		});
	}
	public void setPadEvent(){
		// Touchpad: a short press with little motion is a tap that clicks; anything else moves the
		// pointer.
		ImageView iv = (ImageView)findViewById(R.id.new_mouse_pad);
		iv.setOnTouchListener(new View.OnTouchListener() {							
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Counts small moves since touch-down; any value above 5 means the gesture is
					// a drag.
					mTouchCount = 0;
					float x=getRound(event.getX());
					float y=getRound(event.getY());						
					// TOUCH_ON is sent on every touch-down, including ones that end up as taps.
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_ON, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
					mTouchOldX = x;
					mTouchOldY = y;
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					float x;
					float y;			
					// A move of more than 5 px on either axis from the last position turns the
					// gesture into a drag. Otherwise up to six small moves (counts 0 to 5) are
					// swallowed. Example: the sixth small move raises the count to 6, and the next
					// move is sent as TOUCH_MOVE.
					if(mTouchCount <= 5) {
						x=getRound(event.getX());
						y=getRound(event.getY());
						if(Math.abs(mTouchOldX - x) > 5.0f || Math.abs(mTouchOldY - y) > 5.0f) {
							mTouchCount = 6;	
						}
						else {
							mTouchOldX = x;
							mTouchOldY = y;
							mTouchCount++;
							return true;
						}
					}
					x=getRound(event.getX());
					y=getRound(event.getY());						
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_MOVE, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {	
					// Still within the tap window: sends a left click start and end, with raw
					// coordinates, before the TOUCH_OFF that every release sends.
					if(mTouchCount <= 5) {
						SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN_UP);
						SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_LEFT_CLICK_START, mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, (byte)0);
						SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_LEFT_CLICK_END, mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, (byte)0);
					}
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_TOUCH_OFF, mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, (byte)0);
				}
				// ACTION_UP reaches here and returns false; ACTION_CANCEL is not handled, so no
				// TOUCH_OFF is sent for it.
				return false;
			}
		});
		
		// Wheel strip: start, move and end each carry the finger's truncated position, and the
		// receiver derives the scroll from it.
		ImageView iv2 = (ImageView)findViewById(R.id.new_mouse_wheel);
		iv2.setOnTouchListener(new View.OnTouchListener() {							
			public boolean onTouch(View v, MotionEvent event) {
				float x;
				float y;			
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					x=getRound(event.getX());
					y=getRound(event.getY());						
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_WHEEL_START, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE) {		
					x=getRound(event.getX());
					y=getRound(event.getY());						
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_WHEEL_MOVE, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {		
					x=getRound(event.getX());
					y=getRound(event.getY());						
					SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_WHEEL_END, mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, (byte)0);
				} 
				return false;
			}
		});

	}
	/**
	 * Drops the fraction by an int cast, which truncates toward zero. Example: 12.7 becomes 12.0
	 * and -3.6 becomes -3.0. Values beyond int range clamp to the int limits.
	 */
	public float getRound(float value){
		return (int)value;
	}
	public void setSeekBarEvent(){
		// The stored float is truncated to int before it becomes seekbar progress.
		mTouchSensitivity = (int) SensorMouse.mSensorFile.getMouseTouchSen();
		SeekBar touchSeekBar = (SeekBar) findViewById(R.id.new_mouse_touch_seekbar);  
		touchSeekBar.setMax(10);
		touchSeekBar.setProgress(mTouchSensitivity);
		touchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{  
			@Override  
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				mTouchSensitivity = progress; 
			}  
			@Override  
			public void onStartTrackingTouch(SeekBar seekBar)
			{              
			}  
			@Override  
			public void onStopTrackingTouch(SeekBar seekBar)
			{               
			}
		});  
		
		mSensorSensitivity = (int) SensorMouse.mSensorFile.getMouseSensorSen();
		SeekBar sensorSeekBar = (SeekBar) findViewById(R.id.new_mouse_sensor_seekbar);  
		sensorSeekBar.setMax(10);
		// The sensor seekbar is offset by one, so progress 0 to 10 means sensitivity 1 to 11.
		// Example: a stored 5 shows progress 4, and dragging to 10 sets 11.
		sensorSeekBar.setProgress(mSensorSensitivity - 1);
		sensorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{  
			@Override  
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				mSensorSensitivity = progress + 1; 
			}  
			@Override  
			public void onStartTrackingTouch(SeekBar seekBar)
			{              
			}  
			@Override  
			public void onStopTrackingTouch(SeekBar seekBar)
			{              
			}  
		});  
	}
	/**
	 * Turns one Android key code into one character byte and sends it as KEYBOARD_CHAR. Shift and
	 * alt are one-shot: their key press only sets a flag, and the next character consumes it.
	 */
	public void sendKeyBoardEvent(int keyCode){
		byte sendByte=0;
		// Letters send one byte with shift latched and another without. Alt only changes H, J, and
		// R or AT together with shift.
		if(keyCode==KeyEvent.KEYCODE_A) {
			if(mShiftKeyState) {
				sendByte=65;
			} else {
				sendByte=97;
			}					
		} else if(keyCode==KeyEvent.KEYCODE_B) {
			if(mShiftKeyState) {
				sendByte=66;
			} else {
				sendByte=98;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_C) {
			if(mShiftKeyState) {
				sendByte=67;
			} else {
				sendByte=99;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_D) {
			if(mShiftKeyState) {
				sendByte=68;
			} else {
				sendByte=100;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_E) {
			if(mShiftKeyState) {
				sendByte=69;
			} else {
				sendByte=101;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_F) {
			if(mShiftKeyState) {
				sendByte=70;
			} else {
				sendByte=102;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_G) {
			if(mShiftKeyState) {
				sendByte=71;
			} else {
				sendByte=103;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_H) {
			if(mShiftKeyState) {
				// Shift is tested first, so with both modifiers latched H sends the shifted
				// letter, not the alt symbol.
				sendByte=72;
			} else if(mAltKeyState) {
				sendByte=60; // <
			} else {
				sendByte=104;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_I) {
			if(mShiftKeyState) {
				sendByte=73;
			} else {
				sendByte=105;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_J) {
			if(mShiftKeyState) {
				sendByte=74;
			} else if(mAltKeyState) {
				sendByte=62; // >
			} else {
				sendByte=106;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_K) {
			if(mShiftKeyState) {
				sendByte=75;
			} else {
				sendByte=107;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_L) {
			if(mShiftKeyState) {
				sendByte=76;
			} else {
				sendByte=108;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_M) {
			if(mShiftKeyState) {
				sendByte=77;
			} else {
				sendByte=109;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_N) {
			if(mShiftKeyState) {
				sendByte=78;
			} else {
				sendByte=110;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_O) {
			if(mShiftKeyState) {
				sendByte=79;
			} else {
				sendByte=111;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_P) {
			if(mShiftKeyState) {
				sendByte=80;
			} else {
				sendByte=112;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_Q) {
			if(mShiftKeyState) {
				sendByte=81;
			} else {
				sendByte=113;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_R) {
			if(mShiftKeyState&&mAltKeyState) {
				// Shift plus alt on R sends a negative byte value; it is passed on as is.
				sendByte=-84;
			} else if(mShiftKeyState) {
				sendByte=82;
			} else {
				sendByte=114;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_S) {
			if(mShiftKeyState) {
				sendByte=83;
			} else {
				sendByte=115;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_T) {
			if(mShiftKeyState) {
				sendByte=84;
			} else {
				sendByte=116;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_U) {
			if(mShiftKeyState) {
				sendByte=85;
			} else {
				sendByte=117;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_V) {
			if(mShiftKeyState) {
				sendByte=86;
			} else {
				sendByte=118;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_W) {
			if(mShiftKeyState) {
				sendByte=87;
			} else {
				sendByte=119;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_X) {
			if(mShiftKeyState) {
				sendByte=88;
			} else {
				sendByte=120;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_Y) {
			if(mShiftKeyState) {
				sendByte=89;
			} else {
				sendByte=121;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_Z) {
			if(mShiftKeyState) {
				sendByte=90;
			} else {
				sendByte=122;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_0) {
			if(mShiftKeyState) {
				sendByte=41; // )
			} else {
				sendByte=48;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_1) {
			if(mShiftKeyState) {
				sendByte=33; // !
			} else {
				sendByte=49;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_2) {
			if(mShiftKeyState) {
				sendByte=34; // "
			} else {
				sendByte=50;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_3) {
				// 3 sends the same byte with or without shift, so a latched shift is just cleared
				// here.
				sendByte=51;
		} else if(keyCode==KeyEvent.KEYCODE_4) {
			if(mShiftKeyState) {
				sendByte=36; // $
			} else {
				sendByte=52;
			}					
		} else if(keyCode==KeyEvent.KEYCODE_5) {
			if(mShiftKeyState) {
				sendByte=37; // %
			} else {
				sendByte=53;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_6) {
			if(mShiftKeyState) {
				sendByte=94; // ^
			} else {
				sendByte=54;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_7) {
			if(mShiftKeyState) {
				sendByte=38; // &
			} else {
				sendByte=55;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_8) {
				sendByte=56;
		} else if(keyCode==KeyEvent.KEYCODE_9) {
			if(mShiftKeyState) {
				sendByte=40; // (
			} else {
				sendByte=57;
			}				
		} else if(keyCode==KeyEvent.KEYCODE_AT) {
			if(mShiftKeyState&&mAltKeyState) {
				sendByte=-73;
			} else {
				sendByte=64; // @
			}						
		} else if(keyCode==KeyEvent.KEYCODE_POUND) {
				sendByte=35; // #
		} else if(keyCode==KeyEvent.KEYCODE_POUND) {
				sendByte=42; // *
		} else if(keyCode==KeyEvent.KEYCODE_STAR) {
				sendByte=42; // *
		} else if(keyCode==KeyEvent.KEYCODE_MINUS) {
			if(mShiftKeyState) {
				sendByte=95; // _
			} else {
				sendByte=45; // -
			}						
		} else if(keyCode==KeyEvent.KEYCODE_PLUS) {
				sendByte=43; // +
		} else if(keyCode==KeyEvent.KEYCODE_APOSTROPHE) {
				sendByte=39; // '
		} else if(keyCode==KeyEvent.KEYCODE_SEMICOLON) {
			if(mShiftKeyState) {
				sendByte=58; // :
			} else {
				sendByte=59; // ;
			}					
		} else if(keyCode==KeyEvent.KEYCODE_SLASH) {
			if(mShiftKeyState) {
				sendByte=63; // ?
			} else {
				sendByte=47; // /
			}					
		} else if(keyCode==KeyEvent.KEYCODE_GRAVE) {
			if(mShiftKeyState) {
				sendByte=126; // ~
			} else {
				sendByte=96; // `
			}					
		} else if(keyCode==KeyEvent.KEYCODE_EQUALS) {
				sendByte=61; // =
		} else if(keyCode==KeyEvent.KEYCODE_LEFT_BRACKET) {
			if(mShiftKeyState) {
				sendByte=123; // {
			} else {
				sendByte=91; // [
			}					
		} else if(keyCode==KeyEvent.KEYCODE_RIGHT_BRACKET) {
			if(mShiftKeyState) {
				sendByte=125; // }
			} else {
				sendByte=93; // ]
			}					
		} else if(keyCode==KeyEvent.KEYCODE_BACKSLASH) {
			if(mShiftKeyState) {
				sendByte=124; // |
			} else {
				sendByte=92; // backslash
			}					
		} else if(keyCode==KeyEvent.KEYCODE_COMMA) {
				sendByte=44; // ,
		} else if(keyCode==KeyEvent.KEYCODE_PERIOD) {
				sendByte=46; // .
		} else if(keyCode==KeyEvent.KEYCODE_SHIFT_LEFT) {
			// Modifier keys return early, so nothing is sent and the flag waits for the next key.
			mShiftKeyState = true;
			return;
		} else if(keyCode==KeyEvent.KEYCODE_ALT_LEFT) {
			mAltKeyState = true;
			return;
		} else if(keyCode==KeyEvent.KEYCODE_DEL) {
			// Delete and space have their own message codes. They return before the modifiers are
			// cleared, so a latched shift survives them.
			SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_KEYBOARD_BACK, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
			return;
		} else if(keyCode==KeyEvent.KEYCODE_SPACE) {
			SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_KEYBOARD_SPACE, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
			return;
		}
		// Reached by every mapped character and by any unmapped key code. An unmapped key sends a
		// KEYBOARD_CHAR with byte 0 and also clears both modifiers.
		mShiftKeyState = false;
		mAltKeyState = false;
		SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_KEYBOARD_CHAR, mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, sendByte);
		return;
	}


	/**
	 * Runs on the thread the SensorManager delivers on. It integrates gyroscope rates (rad/s) into
	 * mAngle and hands the scaled result to updateGyroscope. Other sensor types are ignored.
	 */
	private final SensorEventListener mSensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_GYROSCOPE:	{
					// Integrate the angular rate over the elapsed time
					if (timestamp != 0) {
						// The first event only records its timestamp. Example: events 20 ms apart
						// give dT = 20,000,000 ns × 1e-9 = 0.02 s, and a rate of 0.5 rad/s adds
						// 0.01 to that axis.
						final float dT = (event.timestamp - timestamp) * NS2S;
						mAngle[0] += event.values[0] * dT;
						mAngle[1] += event.values[1] * dT;
						mAngle[2] += event.values[2] * dT;
						// 180 is added before scaling. Example with the scale 200: the starting
						// angle of 5.0 gives (5 + 180) × 200 = 37000.
						updateGyroscope((mAngle[0] + 180.0f) * mGyroMultiValue, (mAngle[1] + 180.0f) * mGyroMultiValue, (mAngle[2] + 180.0f) * mGyroMultiValue);
					}
					timestamp = event.timestamp;
				}
					break;					
			}
		}
		
	    // Create a constant to convert nanoseconds to seconds.
	    private static final float NS2S = 1.0f / 1000000000.0f;
	    // Nanosecond timestamp of the previous gyroscope event; 0 until the first one arrives.
	    private long timestamp;
	};
	
	private void updateGyroscope(float pitch, float roll, float yaw) {                             
		// The first axis goes to mPitch, the second to mRoll and the third to mYaw. The timer task
		// compares mPitch and mYaw, so the first and third axes are the ones that decide when data
		// is sent.
		mRoll = roll;
		mPitch = pitch;
		mYaw = yaw;
	}
	
	/**
	 * Without a gyroscope, mAngle stays null, no listener is registered and mGyroState stays
	 * false; only a toast tells the user.
	 */
	public void startGyroDevice() {
		SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE); 
		Sensor ss = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if(ss != null) {
			mAngle = new float[3];
			for(int i=0;i<3;i++){
				mAngle[i] = 5.0f;
			}
			mGyroState = true;
			// SENSOR_DELAY_FASTEST delivers events as fast as the hardware allows; each one
			// updates the angle fields.
			sm.registerListener(mSensorEventListener, ss, SensorManager.SENSOR_DELAY_FASTEST);  
		}
		else {
			Toast.makeText(this, "This device doesn't have Gyroscope sensor!", Toast. LENGTH_LONG).show();
		}
	}
	/**
	 * Skipped when no listener was ever registered. It can run more than once per screen, from the
	 * back key or close button and again from onDestroy.
	 */
	public void stopGyroDevice() {
		if(mGyroState) {
			SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE); 
			sm.unregisterListener(mSensorEventListener);
		}
	}
	/**
	 * Runs on the Timer's own thread. It sends SENSOR_MOVE only when the integer part of pitch or
	 * yaw differs from the last sent values. Example: 37000.4 to 37000.9 sends nothing, 37000.9 to
	 * 37001.2 sends. Roll is sent but never compared.
	 */
	class GyroTimerTask extends TimerTask { 
		@Override
		public void run(){
			if((int)mOldPitch != (int)mPitch ||
					(int)mOldYaw != (int)mYaw) {
				// Copies the fields once, so the sent values and the stored "old" values match
				// even if the sensor thread updates them meanwhile.
				float tempRoll = mRoll;
				float tempPitch = mPitch;
				float tempYaw = mYaw;
				SensorMouse.nativeSendUDPMouseModeData(SensorMessage.MOUSE_MODE_SENSOR_MOVE, tempRoll, tempPitch, tempYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, (byte)0);
				mOldRoll = tempRoll;
				mOldPitch = tempPitch;
				mOldYaw = tempYaw;
			}
		}
	};

}
