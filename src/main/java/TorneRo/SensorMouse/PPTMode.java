/*
 * Turns the phone into a presentation remote. Buttons, the touch pad, two seek bars and the
 * gyroscope are each mapped to a PPT_MODE message passed to SensorMouse.nativeSendUDPPPTModeData,
 * along with the current roll, pitch, yaw, both sensitivities, a touch position and the zoom size
 * and scale. onCreate wires the listeners, loads settings from SensorMouse.mSensorFile and
 * registers a gyroscope listener that integrates angular rate into scaled angles. While the sensor
 * button is held, a Timer runs GyroTimerTask every 10 ms to forward those angles, and
 * mSensorTimerLock guards creating and cancelling that timer. Leaving by back or the close button
 * stops timer and gyroscope, sends PANGAEA_PPT_MODE_END, saves the zoom values and opens
 * ModeSelect.
 */
package TorneRo.SensorMouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All state lives in fields shared by the anonymous listeners, the sensor callback and
 * GyroTimerTask, which runs on the Timer's own background thread.
 */
public class PPTMode extends Activity 
{
	//터치 패드
	private boolean mTouchState;
	/**
	 * Last pad position still inside the 5-pixel tap tolerance; it is updated on every small move,
	 * so the tolerance is checked step by step, not against the down point.
	 */
	private float   mTouchOldX,mTouchOldY;
	/**
	 * 0 to 5 while a pad touch can still count as a tap, forced to 6 once it becomes a drag, reset
	 * to 0 on every pad ACTION_DOWN.
	 */
	private int     mTouchCount;
	
	//플레이어
	private float mZoomSize;
	/**
	 * Both zoom values span 1.0 to 10.0 when set from the seek bars; they are read from the option
	 * file in setSeekBarEvent and written back on exit.
	 */
	private float mZoomScale;
	
	//자이로 스코프
	private boolean mGyroState;
	/**
	 * Multiplier applied to the offset angles in onSensorChanged: 200 on SDK 9 and later, 5
	 * before.
	 */
	private float   mGyroMultiValue;
	/**
	 * Scaled angles written by the sensor callback and read by the timer thread and by every send.
	 */
	private float   mPitch, mYaw, mRoll;
	/**
	 * Values from the last GyroTimerTask send; only pitch and yaw are compared against them.
	 */
	private float   mOldPitch, mOldYaw, mOldRoll;
	/**
	 * Integrated gyroscope angles, allocated only when a gyroscope exists.
	 */
	private float[] mAngle;
	
	//감지 타이머
	private Timer            mSensorTimer;
	/**
	 * mSensorTimer is null whenever no timer is running; every cancel-and-null of it is done under
	 * this lock.
	 */
	private Lock             mSensorTimerLock;
	
	//민감도
	private int   mTouchSensitivity;
	/**
	 * Loaded from the option file and truncated to int, then passed unchanged in every message.
	 */
	private int   mSensorSensitivity;
	
	//화면 설정
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//타이틀을 지운다
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//리소스에 설정한 화면을 셋팅
		setContentView(R.layout.pptmode);
		
		//모드를 설정
		mTouchState = false;
		// mGyroState stays false unless startGyroDevice finds a gyroscope; it gates the sensor
		// button and stopGyroDevice.
		mGyroState  = false;
		
		//자이로 모니터링 타이머
		mSensorTimer                = null;
		// Created before any listener exists, because the button and key handlers lock it.
		mSensorTimerLock            = new ReentrantLock();
		
		
		
		//안드로이드 버전별 자이로 작동법
		if(android.os.Build.VERSION.SDK_INT >= 9) mGyroMultiValue = 200.0f;
		else mGyroMultiValue                                       = 5.0f;
		
        
		//이미지버튼 이벤트 처리
		setImageButtonEvent();
		
		//터치패드 이벤트 처리
		setPadEvent();
		// Loads the sensitivities and zoom values that every later send carries.
		setSeekBarEvent();
		
		//자이로 스코프
		startGyroDevice();
		
		//화면 유지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	//화면이 활성화 되었을 경우 동작
	protected void onResume()
	{
		super.onResume();
		
		//소켓 상태 확인
		if(SensorMouse.nativeSocketState() == false)
		{
			// onResume also follows onCreate, so a false socket state closes the activity even on
			// its first start.
			finish();
		}
	}
	
	//화면이 종료될 때 타이머와 자이로 자원을 해제한다.
	protected void onDestroy()
	{
		// Cancels under the lock so this cannot interleave with the sensor button's cancel; unlike
		// the back path, no SENSOR_OFF is sent here.
		mSensorTimerLock.lock();
		
		if(mSensorTimer != null)
		{
			mSensorTimer.cancel();
			mSensorTimer = null;
		}
		
		mSensorTimerLock.unlock();
		
		// The listener is unregistered only after the timer is stopped, so nothing is left reading
		// angles that no longer change.
		stopGyroDevice();
		super.onDestroy();
	}
	
	//백 버튼 눌러 종료될때 하는 작업
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			//소리 재생
			SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
			
			//자이로 자원을 해제한다.
			mSensorTimerLock.lock();
			
			// SENSOR_OFF goes out only when a timer was running, meaning the sensor button was
			// still held.
			if(mSensorTimer != null)
			{
				mSensorTimer.cancel();
				mSensorTimer = null;
				
				SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_SENSOR_OFF,
						mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
			
			mSensorTimerLock.unlock();
			
			//자이로 종료
			stopGyroDevice();
			
			//상태를 초기화 한다.
			SensorMouse.nativeSendData(SensorMessage.PANGAEA_PPT_MODE_END);
			
			//옵션 파일에 셋팅
			SensorMouse.mSensorFile.setPPTZoomSize(mZoomSize);
			SensorMouse.mSensorFile.setPPTZoomScale(mZoomScale);
			// Saved so setSeekBarEvent restores the same zoom values next time.
			SensorMouse.mSensorFile.writeOptFile();
			
			//모드 선택 화면으로 이동
			Intent intent = new Intent(this,ModeSelect.class);
			startActivity(intent);
			// finish drops this activity so ModeSelect replaces it rather than stacking on top.
			finish();
		}
	
		// The key is still passed to the default handling afterwards.
		return super.onKeyDown(keyCode, event);
	}
	
	//이벤트 처리
	public void setImageButtonEvent() 
	{
		//연결 끊기
		ImageButton disconnect_button = (ImageButton)findViewById(R.id.new_ppt_close);
		// The close button repeats the back-key path step for step.
		disconnect_button.setOnClickListener(new ImageButton.OnClickListener() 
		{
			public void onClick(View v)
			{
				//소리 재생
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_BACK);
				
				//자이로 자원을 해제한다.
				mSensorTimerLock.lock();
				
				if(mSensorTimer != null)
				{
					mSensorTimer.cancel();
					mSensorTimer = null;
					
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_SENSOR_OFF,
							mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
				}
				
				mSensorTimerLock.unlock();
				
				//자이로 종료
				stopGyroDevice();
				
				//상태를 초기화 한다.
				SensorMouse.nativeSendData(SensorMessage.PANGAEA_PPT_MODE_END);
				
				//옵션 파일에 셋팅
				SensorMouse.mSensorFile.setPPTZoomSize(mZoomSize);
				SensorMouse.mSensorFile.setPPTZoomScale(mZoomScale);
				SensorMouse.mSensorFile.writeOptFile();
				
				//모드 선택 화면으로 이동
				Intent intent = new Intent(PPTMode.this,ModeSelect.class);
				startActivity(intent);
				finish();
			}
		});
		
		//줌 버튼
		final ImageButton zoom_button = (ImageButton)findViewById(R.id.new_ppt_zoom);
		zoom_button.setOnClickListener(new ImageButton.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Both branches send the same PPT_MODE_ZOOM_ON_OFF message; the selected state
				// only picks the key-down or key-up sound and is flipped after sending.
				if(zoom_button.isSelected() == false)
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_KEY_DOWN);
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_ZOOM_ON_OFF,
							mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
					
					zoom_button.setSelected(true);
				}
				else
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_KEY_UP);
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_ZOOM_ON_OFF,
							mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
					
					zoom_button.setSelected(false);
				}
			}
		});
		
		//Slide Show
		ImageButton show_button = (ImageButton)findViewById(R.id.new_ppt_show);
		// Each slide button plays SOUND_PPT and sends one fixed message with touch position 0,0;
		// none of them changes any field.
		show_button.setOnClickListener(new ImageButton.OnClickListener() 
		{
			public void onClick (View v)
			{
				//소리 재생
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_PPT);
				
				//전송
				SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_SHOW,
						mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
		});
		
		//Slide Show Current
		ImageButton current_show_button = (ImageButton)findViewById(R.id.new_ppt_current_show);
		current_show_button.setOnClickListener(new ImageButton.OnClickListener() 
		{
			public void onClick (View v)
			{
				//소리 재생
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_PPT);
				
				//전송
				SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_PRE_SHOW,
						mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
		});
		
		//Slide Show End
		ImageButton end_show_button = (ImageButton)findViewById(R.id.new_ppt_end_show);
		end_show_button.setOnClickListener(new ImageButton.OnClickListener() 
		{
			public void onClick (View v)
			{
				//소리 재생
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_PPT);
				
				//전송
			    SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_END_SHOW,
			    	    mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
		});
		
		//Slide Prev
		ImageButton prev_button = (ImageButton)findViewById(R.id.new_ppt_prev);
		prev_button.setOnClickListener(new ImageButton.OnClickListener() 
		{
			public void onClick (View v)
			{
				//소리 재생
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_PPT);
				
				//전송
			    SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_PREV,
			    	    mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
		});
		
		//Slide Next
		ImageButton next_button = (ImageButton)findViewById(R.id.new_ppt_next);
		next_button.setOnClickListener(new ImageButton.OnClickListener() 
		{
			public void onClick (View v)
			{
				//소리 재생
				SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_PPT);
				
				//전송
			    SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_NEXT,
			    	    mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
		});
		
		//마우스 좌 버튼
		ImageButton left_button = (ImageButton)findViewById(R.id.new_ppt_left);
		// Holds the left click while pressed; a second finger placed on the button while it is
		// held acts as a touch pad through pointer index 1.
		left_button.setOnTouchListener(new ImageButton.OnTouchListener() 
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				// Down and up fall through to return false, so the ImageButton's own touch
				// handling still runs.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN);
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_LEFT_CLICK_START,
							mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_UP);
										
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_LEFT_CLICK_END,
							mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
				}
				else if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
				{
					// mTouchState is shared with the right button; it marks that a second finger
					// is down and lets ACTION_MOVE send.
					mTouchState = true;
					
					
					// Index 1 is the second finger; getRound drops the fraction, so 120.8 becomes
					// 120.
					float x = getRound(event.getX(1));
					float y = getRound(event.getY(1));
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_ON,
							mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, mZoomSize, mZoomScale);
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					if(mTouchState == true)
					{
						int ptr_count = event.getPointerCount();
						
						// getX(1) needs at least two pointers, so moves after the second finger
						// lifts are ignored.
						if(ptr_count > 1)
						{
							float x = getRound(event.getX(1));
							float y = getRound(event.getY(1));
							
							//전송
							SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_MOVE,
									mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, mZoomSize, mZoomScale);
						}
					}
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
				{
					// TOUCH_OFF carries the first pointer's raw getX and getY, not truncated.
					if(mTouchState == true)
					{
						//전송
						SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_OFF,
								mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, mZoomSize, mZoomScale);
						
						mTouchState = false;
					}
					
					return true;
				}
				
				// Other actions are not consumed and go on to the button's default handling.
				return false;
			}
		});
		
		//마우스 우 버튼
		ImageButton right_button = (ImageButton)findViewById(R.id.new_ppt_right);
		// Same as the left button but with RIGHT_CLICK messages; it shares mTouchState with it.
		right_button.setOnTouchListener(new ImageButton.OnTouchListener() 
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN);
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_RIGHT_CLICK_START,
							mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_UP);
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_RIGHT_CLICK_END,
							mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
				}
				else if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
				{
					mTouchState = true;
					
					float x = getRound(event.getX(1));
					float y = getRound(event.getY(1));
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_ON,
							mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, mZoomSize, mZoomScale);
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					if(mTouchState == true)
					{
						int ptr_count = event.getPointerCount();
						
						if(ptr_count > 1)
						{
							float x = getRound(event.getX(1));
							float y = getRound(event.getY(1));
							
							//전송
							SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_MOVE,
									mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, mZoomSize, mZoomScale);
						}
					}
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
				{
					if(mTouchState == true)
					{
						//전송
						SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_OFF,
								mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, mZoomSize, mZoomScale);
						
						mTouchState = false;
					}
					
					return true;
				}
				
				return false;
			}
		});
		
		//센서 버튼
		ImageButton sensor_button = (ImageButton)findViewById(R.id.new_ppt_sensor);
		sensor_button.setOnTouchListener(new ImageButton.OnTouchListener() 
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN);
					
					// Does nothing when no gyroscope was registered, since the angles would never
					// change.
					if(mGyroState == true)
					{
						//Timer가 돌고있다면 꺼준다
						mSensorTimerLock.lock();
						
						// Any running timer is cancelled first, so two timers never send at once;
						// a SENSOR_OFF then precedes the new SENSOR_ON.
						if(mSensorTimer != null)
						{
							mSensorTimer.cancel();
							mSensorTimer = null;
							
							//전송
							SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_SENSOR_OFF,
									mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
						}
						
						mSensorTimerLock.unlock();
						
						//전송
						SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_SENSOR_ON,
								mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
							
						//새로운 Timer를 셋팅
						mSensorTimer = new Timer();
						// No initial delay, then a GyroTimerTask run every 10 ms until release.
						mSensorTimer.schedule(new GyroTimerTask(),0,10);
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					//소리 재생
					SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_UP);
					
					if(mGyroState == true)
					{
						//Timer가 돌고있다면 꺼준다
						mSensorTimerLock.lock();
						
						// Release stops the timer and always sends SENSOR_OFF, even if no timer
						// was found.
						if(mSensorTimer != null)
						{
							mSensorTimer.cancel();
							mSensorTimer = null;
						}
						
						mSensorTimerLock.unlock();
						
						//전송
						SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_SENSOR_OFF,
									mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
					}
				}
				
				// Returning false keeps the button's own pressed-state handling active.
				return false;
			}
		});
	}
	
	//패드 셋팅
	public void setPadEvent()
	{
		ImageView pad_view = (ImageView)findViewById(R.id.new_ppt_pad);
		// Tells a tap from a drag: a tap becomes a left click, a drag becomes TOUCH_MOVE messages
		// framed by TOUCH_ON and TOUCH_OFF.
		pad_view.setOnTouchListener(new ImageView.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// A new touch starts as a tap candidate.
					mTouchCount   = 0;
					
					float x = getRound(event.getX());
					float y = getRound(event.getY());
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_ON,
							mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, mZoomSize, mZoomScale);
					
					//터치다운
					mTouchOldX = x;
					mTouchOldY = y;
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					// Example: down at (100,100), six moves of 2 px each stay within tolerance and
					// raise the count from 0 to 6, so the seventh move is sent as a drag and no
					// click follows on release.
					if(mTouchCount <= 5)
					{
						//오차범위를 넘어서게 움직였다면 점 이동을 한다.
						float x = getRound(event.getX());
						float y = getRound(event.getY());
						
						// Either axis moving more than 5 px in one step turns the touch into a
						// drag at once.
						if(Math.abs(mTouchOldX - x) > 5.0f || Math.abs(mTouchOldY - y) > 5.0f)
						{
							// 6 is past the tap limit, so this and every later move take the send
							// path below.
							mTouchCount = 6;
						}
						else
						{
							//오차범위를 넘어서지 않았다면 클릭 모션을 취한다.
							mTouchOldX = x;
							mTouchOldY = y;
							
							mTouchCount++;
							
							// Small moves are swallowed without sending, so finger jitter does not
							// move the pointer during a tap.
							return true;
						}
					}
					
					//점 이동
					float x = getRound(event.getX());
					float y = getRound(event.getY());
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_MOVE,
							mRoll, mPitch, mYaw, mSensorSensitivity, x, y, mTouchSensitivity, mZoomSize, mZoomScale);
					
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// A touch that never became a drag is a tap: a click start and end pair goes
					// out before TOUCH_OFF.
					if(mTouchCount <= 5)
					{
						//소리 재생
						SensorMouse.mSensorSound.playSoundID(SensorSound.SOUND_CLICK_DOWN_UP);
						
						//마우스 좌측 클릭
						//전송
						SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_LEFT_CLICK_START,
								mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, mZoomSize, mZoomScale);
						
						//전송
						SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_LEFT_CLICK_END,
								mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, mZoomSize, mZoomScale);
					}
					
					//전송
					SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_TOUCH_OFF,
							mRoll, mPitch, mYaw, mSensorSensitivity, event.getX(), event.getY(), mTouchSensitivity, mZoomSize, mZoomScale);
				}
				
				// Returns false after handling ACTION_UP.
				return false;
			}
		});
	}
	
	
	//시크바 설정
	public void setSeekBarEvent()
	{
		// The cast truncates, so a stored 7.9 becomes 7.
		mTouchSensitivity   = (int)SensorMouse.mSensorFile.getMouseTouchSen();
		mSensorSensitivity  = (int)SensorMouse.mSensorFile.getMouseSensorSen();
		
		mZoomSize  = SensorMouse.mSensorFile.getPPTZoomSize();
		mZoomScale = SensorMouse.mSensorFile.getPPTZoomScale();
		
		//줌 크기
		SeekBar size_bar      = (SeekBar)findViewById(R.id.new_ppt_size_seekbar);
		size_bar.setMax(900);
		// Progress = size times 100 minus 100, so a saved size of 2.5 gives progress 150 on a 0 to
		// 900 bar.
		size_bar.setProgress(((int)(mZoomSize * 100)) - 100);
		// The listener is attached after setProgress, so the initial position is not resent as a
		// change.
		size_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				// Progress 150 maps back to (150 + 100) / 100 = 2.5; range 0 to 900 gives 1.0 to
				// 10.0, sent on every change.
				mZoomSize = (progress + 100) / 100.0f;
				
				SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_ZOOM_SIZE_SCALE,
						mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
		});
		
		//줌 
		SeekBar scale_bar    = (SeekBar)findViewById(R.id.new_ppt_scale_seekbar);
		scale_bar.setMax(900);
		// Same mapping as the size bar: scale 1.0 to 10.0 shown as progress 0 to 900.
		scale_bar.setProgress(((int)(mZoomScale * 100)) - 100);
		scale_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				
			}
				
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
				
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				// Every change sends size and scale together in one PPT_MODE_ZOOM_SIZE_SCALE
				// message.
				mZoomScale = (progress + 100) / 100.0f;
				
				SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_ZOOM_SIZE_SCALE,
						mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
			}
		});
	}
	
	
	
	
	//소수점 이하를 버린다.
	public float getRound(float value)
	{
		// The int cast truncates toward zero: 12.7 becomes 12 and -3.9 becomes -3.
		return (int)value;
	}
	
	
	
	//자이로 스코프 동작
	public void startGyroDevice()
	{
		SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		Sensor simple_sensor         = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		
		if(simple_sensor != null)
		{
			// mAngle exists only when the listener is registered, so onSensorChanged never sees it
			// null.
			mAngle = new float[3];
			
			for(int i=0;i<3;i++)
			{
				// All three angles start at 5.0 before any integration.
				mAngle[i] = 5.0f;
			}
			
			mGyroState = true;
			
			// Fastest delivery keeps the integration steps short.
			sensorManager.registerListener(mSensorEventListener, simple_sensor,SensorManager.SENSOR_DELAY_FASTEST);
		}
		else
		{
			// mGyroState stays false here, so the sensor button does nothing and stopGyroDevice
			// skips unregistering.
			Toast.makeText(this,"This device doesn't have Gyroscope sensor!",Toast.LENGTH_LONG).show();
		}
	}
	
	public void stopGyroDevice()
	{
		// Unregisters only if startGyroDevice registered the listener.
		if(mGyroState == true)
		{
			SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(mSensorEventListener);
		}
	}
	
	private final SensorEventListener mSensorEventListener = new SensorEventListener() 
	{
		// Converts the nanosecond event timestamps to seconds.
		private static final float NS2S       = 1.0f / 1000000000.0f;
		// Stays 0 until the first event, which only records its time.
		private long timestamp;
		
        public void onSensorChanged(SensorEvent event) 
        {
        	int sensor_type = event.sensor.getType();
        	
        	switch(sensor_type)
        	{
        		case Sensor.TYPE_GYROSCOPE:
        		{
		            // The first event has no earlier time, so it is skipped instead of integrating
		            // over the whole timestamp.
		            if(timestamp != 0)
		            {
		                // Example: events 5,000,000 ns apart give dT 0.005 s; a rate of 0.2 rad/s
		                // then adds 0.001 to the angle.
		                final float dT = (event.timestamp - timestamp) * NS2S;
		    
		                mAngle[0] += event.values[0] * dT;
		                mAngle[1] += event.values[1] * dT;
		                mAngle[2] += event.values[2] * dT;
		                
		                // Each angle is offset by 180 then scaled: the starting 5.0 gives (5 +
		                // 180) * 200 = 37000 on SDK 9+. mAngle[0] goes in as pitch, [1] as roll,
		                // [2] as yaw.
		                updateGyroscope((mAngle[0] + 180.0f) * mGyroMultiValue, (mAngle[1] + 180.0f) * mGyroMultiValue, (mAngle[2] + 180.0f) * mGyroMultiValue);
		            }
		    
		            // Saving the time after every event makes each dT the gap to the previous
		            // event.
		            timestamp = event.timestamp;
		        	
        			break;
        		}
        	}
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) 
        {
        	
        }
    };
    
    /**
     * Parameters come in pitch, roll, yaw order, unlike the roll, pitch, yaw order of the send
     * calls.
     */
    private void updateGyroscope(float pitch, float roll, float yaw)
    {
    	mRoll  = roll;
    	mPitch = pitch;
    	mYaw   = yaw;
    }
    
    //타이머 클래스
    class GyroTimerTask extends TimerTask
    {
    	public void run()
    	{
    		// Sends only when the whole-number part of pitch or yaw changed, so 37000.2 to 37000.9
    		// sends nothing while 37000.9 to 37001.1 sends.
    		if( ((int)mOldPitch != (int)mPitch) || ((int)mOldYaw != (int)mYaw) )
    		{
    			// Values are snapshotted before sending and stored as the old ones afterwards, so
    			// the next comparison uses this snapshot.
    			float local_roll  = mRoll;
    			float local_pitch = mPitch;
    			float local_yaw   = mYaw;
    			
    			//자이로 값을 전송
    			SensorMouse.nativeSendUDPPPTModeData(SensorMessage.PPT_MODE_SENSOR_MOVE,
    					mRoll, mPitch, mYaw, mSensorSensitivity, 0.0f, 0.0f, mTouchSensitivity, mZoomSize, mZoomScale);
    			
    			//Old 값 셋팅
    			mOldRoll  = local_roll;
    			mOldPitch = local_pitch;
    			mOldYaw   = local_yaw;
    		}
    	}
    }
}
