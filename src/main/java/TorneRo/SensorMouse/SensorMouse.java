/*
 * Runs the connection screen: the user types a server address or picks one from a saved list, and
 * a worker thread hands the address to the native library to connect. On success the address moves
 * to the front of the list, and both the list and the most recent address are written through
 * SensorFile. On failure the loading dialog is dismissed and an alert is shown. A toggle button
 * starts or stops an HTTP listener on port 8080 that passes each accepted connection to a
 * ServerThread. Worker threads touch the UI only by posting to the static mHandler, and the
 * listener socket is shared by the synchronized start and stop methods.
 */
package TorneRo.SensorMouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

public class SensorMouse extends Activity {

	/**
	 * Implemented in the library loaded by the static block below. The shown code calls only
	 * nativeInit, with this activity, and the connect call, which receives the address string's
	 * bytes and reports success as a boolean.
	 */
	public static native void nativeDisconnectSensorSocket();
	public static native int nativeSendData(int mode);
	public static native int nativeSendUDPMouseModeData(int mouse_mode, float gyro_x, float gyro_y, float gyro_z, int sensor_sensitivity, float touch_x, float touch_y, int touch_sensitivity, byte mouse_ch);
	public static native int nativeSendUDPPPTModeData(int mode, float gyro_x, float gyro_y, float gyro_z, int sensor_sensitivity, float touch_x, float touch_y, int touch_sensitivity, float zoom_size, float zoom_scale);
	public static native int nativeSendUDPMediaModeData(int mode);
	public static native boolean nativeSensorSocketCreateAndConnect(byte[] ipaddr);
	public static native boolean nativeSocketState();
	public static native void nativeInit(SensorMouse classobject);
	
	public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	
	private SensorServerAdapter mServerListAdapter;
	/**
	 * Address of the pending connection. It is set on the main thread before a worker starts, then
	 * read by that worker and by the list update it posts.
	 */
	private String mConnectIPAddress;
	private ProgressDialog mLoadingDialog;
	/**
	 * Non-null while the web listener is open; it is read and written only inside the synchronized
	 * start and stop methods.
	 */
	private ServerSocket mListenSocket;
	
	/**
	 * These three are static, so they outlive a single activity instance; onCreate creates each
	 * only while it is still null, and a later instance reuses them.
	 */
	public static Handler mHandler = null;
	public static SensorFile mSensorFile = null;
	public static SensorSound mSensorSound = null;
	
	static
	{
	    // Runs once when the class loads, so the native methods are bound before onCreate calls
	    // any of them.
	    System.loadLibrary("SensorMouse");
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		 
	    // Gives the native side this activity before any connection can start.
	    nativeInit(this);
		
		mConnectIPAddress = null;
		mLoadingDialog = null;
		mServerListAdapter = new SensorServerAdapter(this, R.id.server_list_view_textview, new ArrayList<String>());
				
		if(mSensorFile == null)
		{
			mSensorFile = new SensorFile();
		}
		
		if(mSensorSound == null)
		{
		    mSensorSound = new SensorSound(getApplicationContext());
		}
		
		if(mHandler == null)
		{
			// The handler is created here on the main thread, so every runnable posted to it from
			// a worker runs on the UI thread. It must exist before setListView runs, because that
			// method posts through it.
			mHandler = new Handler();
		}		
	
		setEditTextEvent();
		setListView();
		setImageButtonEvent();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	
	}
	
	@Override
	protected void onDestroy() {
		// A recreated screen starts with the web button off, so the port is released with this one.
		stopWebServer();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key is consumed once the dialog is shown, so only the dialog decides whether to quit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    new AlertDialog.Builder(this)
		        .setTitle("Quit")
		        .setMessage("Do you want to quit?")
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		        {     
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	// System.exit ends the process without the usual lifecycle callbacks, so
		            	// the port and the sound pool are released here first.
		            	stopWebServer();
		            	mSensorSound.releaseSoundPool();
		            	System.exit(0);
		            }    
		        })
		        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	dialog.dismiss();
		            }
		        })
		        .show();
		    return true;
		    }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * IP 입력 Edit Text에 대한 Event 등록 함수 
	 * 
	 */
	public void setEditTextEvent()
	{
		EditText EP = (EditText)findViewById(R.id.first_ipaddress_edit);
		// Prefills the field with the address SensorFile reports as most recent. The success path
		// of SensorSocketCreateThreadFunc records that address.
		EP.setText(mSensorFile.getRecentlyIPAddress());
		EP.setOnEditorActionListener(new OnEditorActionListener() 
		{   
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{

				// Hardware Enter arrives with a key event, while IME actions may pass a null
				// event, so the event is checked before use.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
				{
					EditText EP = (EditText)findViewById(R.id.first_ipaddress_edit);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(EP.getWindowToken(), 0);
					

					if(!checkIPAddressFromString(EP.getText().toString()))
					{
						createAlertView("Invalid address!", "Please enter a valid IP address", "OK");
						
					}
					else
					{	
						// The worker reads the address from this field, so it is set before the
						// thread starts.
						mConnectIPAddress = EP.getText().toString();
						createLoadingView();
						Thread socketThread = new Thread(new Runnable() 
						{   
							public void run() {
								SensorSocketCreateThreadFunc();
							}   
						});       
						socketThread.start(); 	
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}   
		});
		EP.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				InputMethodManager imm = ( InputMethodManager )getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view,  InputMethodManager.SHOW_FORCED);
			}
		});
	}

	
	/**
	 * 서버 리스트 List View 생성 및 이벤트 등록 함수 
	 * 
	 */
	public void setListView()
	{

		ListView LV = (ListView)findViewById(R.id.first_serverlist_view);
		LV.setAdapter(mServerListAdapter);
		
		ArrayList<String> tempArray = mSensorFile.getServerIPList();
		for(int i=0; i<tempArray.size(); i++)
		{
			// Each add is posted, so the saved rows appear after onCreate returns; they stay in
			// saved order because the handler runs posts first in, first out.
			refreshListView(tempArray.get(i));
		}
	
		LV.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Selecting a row only marks it; connecting to it or removing it is done by the
				// buttons.
				mServerListAdapter.setSelectedItemIndex(arg2);
				mServerListAdapter.notifyDataSetChanged();

			
			}
		});

	}

	
	/**
	 * 서버 리스트 ListView 집어넣기
	 * 
	 * @param addServer
	 */
	public void refreshListView(final String addServer)
	{
		mHandler.post(new Runnable() 
		{   
			public void run() 
			{
				mServerListAdapter.add(addServer);
				mServerListAdapter.notifyDataSetChanged();
	
			}
		});   
	}
	
	/**
	 * 세가지의 ImageButton에 대한 Event 등록 함수
	 *
	 */
	public void setImageButtonEvent()
	{
		ImageButton IB1 = (ImageButton)findViewById(R.id.new_first_connect);
		IB1.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{

	
				// 선택된 항목 소켓 연결
				int nSelectedIndex = mServerListAdapter.getSelectedItemIndex();

				// An index of -1 means no row is selected, and then the click does nothing.
				if(nSelectedIndex >= 0)
				{
					mConnectIPAddress = mServerListAdapter.getItem(nSelectedIndex);
					createLoadingView();
					
					Thread socketThread = new Thread(new Runnable() 
					{   
						public void run() 
						{
							SensorSocketCreateThreadFunc();
						}   
					});       
					socketThread.start(); 	
				}
			}
		});
		
		ImageButton IB2 = (ImageButton)findViewById(R.id.new_first_remove);
		IB2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				
				int nSelectedIndex = mServerListAdapter.getSelectedItemIndex();

				if(nSelectedIndex > -1)
				{
					// Removes the row by value, then clears the selection, because the remaining
					// rows shift up and the old index would point at a different address.
					mServerListAdapter.remove(mServerListAdapter.getItem(nSelectedIndex));
					mServerListAdapter.setSelectedItemIndex(-1);
					mServerListAdapter.notifyDataSetChanged();

					
					// The file is rewritten from the adapter's current rows, so it mirrors the
					// list after the removal.
					ArrayList<String> tempArray = new ArrayList<String>();
					for(int i=0; i< mServerListAdapter.getCount(); i++)
						tempArray.add(mServerListAdapter.getItem(i));
							
					mSensorFile.setServerIPList(tempArray);
					mSensorFile.writeServerListFile();
				}
				
			}
		});
		
		
		final ImageButton IB3 = (ImageButton)findViewById(R.id.new_first_web);
		IB3.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				
				
				// 연결 시작
				if(IB3.isSelected() == false)
				{
					// Check Wifi connect
					if(isWifiAvailable() == true)
					{
						// The button's selected state serves as the on/off flag and is set only
						// after the port is bound, so a failed start leaves it off.
						if(startWebServer() == true)
						{
							IB3.setSelected(true);
							// The URL uses the address chosen by getLocalIpAddress and the fixed
							// port 8080 that startWebServer binds.
							final String message = "http://" + getLocalIpAddress() + ":8080\r\nConnect to your PC.";
							mHandler.post(new Runnable() 
							{   
								public void run() 
								{
									new AlertDialog.Builder(SensorMouse.this)
							        .setTitle("Webserver")
							        .setMessage(message)
							        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
							        {     
							            public void onClick(DialogInterface dialog, int which) 
							            {
							            	dialog.dismiss();
							            }    
							        })
							        .show();
								}
							});   
						}
						else
						{
							mHandler.post(new Runnable() 
							{   
								public void run() 
								{
									new AlertDialog.Builder(SensorMouse.this)
							        .setTitle("Webserver")
							        .setMessage("Webserver cannot create.")
							        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
							        {     
							            public void onClick(DialogInterface dialog, int which) 
							            {
							            	dialog.dismiss();
							            }    
							        })
							        .show();
								}
							});   
						}
					}
					else
					{
						// Alert Wifi not connect
						mHandler.post(new Runnable() 
						{   
							public void run() 
							{
								new AlertDialog.Builder(SensorMouse.this)
						        .setTitle("Webserver")
						        .setMessage("Wi-Fi not connected.")
						        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
						        {     
						            public void onClick(DialogInterface dialog, int which) 
						            {
						            	dialog.dismiss();
						            }    
						        })
						        .show();
							}
						});   
					}
				}
				// 연결 중지
				else
				{
					// Clears the flag before closing, so the button reads off even if close
					// throws.
					IB3.setSelected(false);
					stopWebServer();
				}
			}
		});
	}
	
	/**
	 * Alert 출력 함수
	 */
	public void createAlertView(final String strTitle, final String strMessage, final String strCancel)
	{
		// Posting lets any thread call this method, while the dialog itself is built on the UI
		// thread.
		mHandler.post(new Runnable() 
		{   
			public void run() 
			{
				new AlertDialog.Builder(SensorMouse.this)
		        .setTitle(strTitle)
		        .setMessage(strMessage)
		        .setPositiveButton(strCancel, new DialogInterface.OnClickListener() 
		        {     
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	dialog.dismiss();
		            }    
		        })
		        .show();
			}
		});   
	}
	
	
	
	/**
	 * 연결 실패에 대한 Alert 출력 함수 
	 * 
	 */
	public void createConnectionFailedAlertView()
	{
		createAlertView("Connection Failed!", "Please retry.", "OK");
	}
	
	/**
	 * Loading Alert 출력 함수
	 * 
	 */
	public void createLoadingView()
	{
		mHandler.post(new Runnable() 
		{   
			public void run() 
			{
				// Assigned on the UI thread. removeLoadingView posts through the same handler, so
				// a removal requested after a creation runs after it and sees this dialog.
				mLoadingDialog = ProgressDialog.show(SensorMouse.this, "Connecting..", "Please wait a minute..");
			}
		});   
	}
	
	/**
	 * Loading Alert 제거 함수
	 * 
	 */
	public void removeLoadingView()
	{
		mHandler.post(new Runnable() 
		{   
			public void run() 
			{
				if(mLoadingDialog != null)
				{
					mLoadingDialog.dismiss();
				}
			}
		});	
	}
	
	/**
	 * Socket 생성 및 접속 함수 및 서버 리스트 ListView 업데이트 
	 * 
	 */
	public void SensorSocketCreateThreadFunc()
	{
		// Called on a worker thread, so the native connect call does not hold up the UI; the
		// address is passed as the bytes of its string.
		if(nativeSensorSocketCreateAndConnect(mConnectIPAddress.getBytes()) == false)
		{
			removeLoadingView();	
			createConnectionFailedAlertView();
		}
		else
		{
			// A successful connection stops the web listener, and the posted block turns the web
			// button off to match.
			stopWebServer();
			
			mHandler.post(new Runnable() 
			{   
				public void run() 
				{
					ImageButton IB = (ImageButton)findViewById(R.id.new_first_web);
					IB.setSelected(false);
					
					// Moves the address to the front of the list: with rows A, B, C, connecting to
					// C gives C, A, B. An address that is not yet listed is inserted at the front
					// instead.
					boolean isExist = false;
					for(int i=0; i< mServerListAdapter.getCount(); i++)
					{
						if(mServerListAdapter.getItem(i).equals(mConnectIPAddress))
						{
							mServerListAdapter.remove(mConnectIPAddress);
							mServerListAdapter.insert(mConnectIPAddress, 0);
							mServerListAdapter.notifyDataSetChanged();
							isExist = true;
							break;
						}
					}
					
					if(!isExist)
					{
						mServerListAdapter.insert(mConnectIPAddress, 0);
						mServerListAdapter.notifyDataSetChanged();
					}
					
					
					ArrayList<String> tempArray = new ArrayList<String>();
					for(int i=0; i< mServerListAdapter.getCount(); i++)
						tempArray.add(mServerListAdapter.getItem(i));
							
					// Saves the reordered list, then stores this address as the most recent one
					// through writeOptFile.
					mSensorFile.setServerIPList(tempArray);
					mSensorFile.writeServerListFile();
					mSensorFile.setRecentlyIPAddress(mConnectIPAddress);
					mSensorFile.writeOptFile();		
				}
			});   
		
		}	
	}
	
	/**
	 * Mode 설정 화면 이동 함수
	 * 
	 */
	public void goModeSelect()
	{
		
		// Dismisses the loading dialog, then opens ModeSelect; both steps are posted, so they run
		// on the UI thread in that order.
		removeLoadingView();
		
		mHandler.post(new Runnable() 
		{   
			public void run() 
			{
				Intent intent = new Intent(SensorMouse.this, ModeSelect.class);
				startActivity(intent);
			}
		});   
	}
	
	/**
	 * IPAddress의 적합성 체크 함수
	 */
	public boolean checkIPAddressFromString(String ipAddress)
	{
		boolean retVal = false;
		final int tempLength = ipAddress.length();
		
		if(tempLength < 7 || tempLength > 15)
			return retVal;
		
		int dotNum = 0;
		int numNum = 0;
		boolean dotState = false;
		String tempbuf = "";
		for(int i=0; i<tempLength; i++)
		{
			if(ipAddress.charAt(i) == '.')
			{
				// numNum is tested before parseInt, so an empty group never reaches the parse.
				if(	dotState == true || dotNum > 3 || numNum == 0 ||
						Integer.parseInt(tempbuf) > 255  )
				{
					return retVal;
				}
				
				dotNum++;
				dotState = true;
				numNum = 0;
				tempbuf = "";
			}
			else if(ipAddress.charAt(i) >= '0' && 
					ipAddress.charAt(i) <= '9' &&
					numNum < 3)
			{
				dotState = false;
				numNum++;
				tempbuf += ipAddress.charAt(i);
			}
			else
			{
				// Reached by any character that is not a digit or a dot, and by a fourth digit in
				// one group.
				return retVal;
			}
		}

		// A trailing dot leaves numNum at 0 and a fifth group leaves dotNum at 4, so both inputs
		// fail here.
		if(dotNum == 3 && numNum > 0 && Integer.parseInt(tempbuf) <= 255)
			retVal = true;

		return retVal;
	}
	
	/**
	 * Binds port 8080 and starts a thread that accepts connections until the socket is closed. It
	 * returns false with no listener when the bind throws, for instance when the port is already
	 * in use.
	 */
	public synchronized boolean startWebServer()
	{
		boolean retVal = false;
		
		try 
		{
			 mListenSocket = new ServerSocket(8080);
		} 
		catch (IOException e)
		{
			
			mListenSocket = null;
			return retVal;
		}
		
		// The thread keeps its own reference, so stopWebServer clearing the field does not affect
		// it. Closing the socket makes accept throw, which ends the loop through the empty catch.
		final ServerSocket listenSocket = mListenSocket;
		Thread socketThread = new Thread(new Runnable() 
		{   
			public void run() 
			{
				Socket connectionSocket;
				try 
				{
					while(true)
					{
						connectionSocket = listenSocket.accept();
						if(connectionSocket == null)
						{
							return;
						}
						else
						{
							// Each accepted connection is handed to a new ServerThread along with
							// the app's assets.
							ServerThread threadCon = new ServerThread(connectionSocket, getAssets());
				            threadCon.start();
						}
					}
				} 
				catch (IOException e)
				{
				}
				
			}
		});
		
		if(mListenSocket != null)
		{
			socketThread.start();
			retVal = true;
		}
		
		return retVal;
	}
	
	public synchronized void stopWebServer() 
	{
		// Calling this with no listener open does nothing; if close throws, the field keeps its
		// socket.
		if(mListenSocket != null)
		{
			try 
			{
				mListenSocket.close();
				mListenSocket = null;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public boolean isWifiAvailable()
	{
		boolean bConnect = false;			
		ConnectivityManager netConnectMgr  = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(netConnectMgr!=null)
		{
			NetworkInfo netInfo;
			try 
			{ 
				netInfo = netConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A null NetworkInfo throws here and, like any other exception, leaves the result
				// false.
				if (netInfo.isAvailable() && netInfo.isConnected())
					bConnect = true;
				else
					bConnect = false;
			} catch (Exception e) 
			{
			}
		}
		return bConnect;
	}
	
	/**
	 * Returns the first non-loopback address starting with "192.168", otherwise the first other
	 * non-loopback IPv4 address, otherwise null. Any exception ends the search with what was found
	 * so far, including one from an address string shorter than seven characters.
	 */
	public String getLocalIpAddress() 
	{
	    String otherIPv4 = null;
	    try 
	    {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress())
	                {
	                	String ip = inetAddress.getHostAddress();
	                	if(otherIPv4 == null && inetAddress instanceof Inet4Address)
	                		otherIPv4 = ip;
	                	
	                	if(ip.charAt(0) == '1' &&
	                			ip.charAt(1) == '9' &&
	                			ip.charAt(2) == '2' &&
	                			ip.charAt(3) == '.' &&
	                			ip.charAt(4) == '1' &&
	                			ip.charAt(5) == '6' &&
	                			ip.charAt(6) == '8')
	                		return ip;  
	                }
	            }
	        }
	    } 
	    catch (Exception e) 
	    {
	    }
	    return otherIPv4;
	}
}
