package TorneRo.SensorMouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import pcserver.PcServer;

/** Starts each test as a fresh start of the app, with the PC-server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String DATA = "/data/data/TorneRo.SensorMouse/";
	static final String HOST = "127.0.0.1";
	PcServer server;

	@Before
	public void freshStart() throws Exception {
		new File(DATA + "SensorOpt.dat").delete();
		new File(DATA + "SensorServer.dat").delete();
		SensorMouse.mSensorFile = null;
		server = new PcServer(InetAddress.getByName(HOST));
	}

	@After
	public void stop() throws Exception {
		SensorMouse.nativeDisconnectSensorSocket();
		server.close();
	}

	SensorMouse startScreen() {
		SensorMouse start = Robolectric.buildActivity(SensorMouse.class).setup().get();
		idle();
		return start;
	}

	/** Types the address in the start screen's field and presses Done. */
	static void typeAddress(SensorMouse start, String address) {
		EditText edit = (EditText) start.findViewById(R.id.first_ipaddress_edit);
		edit.setText(address);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Connects from the start screen and opens the ModeSelect screen it starts. */
	ModeSelect connect() throws Exception {
		SensorMouse start = startScreen();
		typeAddress(start, HOST);
		expect("connect " + HOST);
		return next(start, ModeSelect.class);
	}

	/** Connects, presses a mode button on ModeSelect and opens the mode screen. */
	<T extends Activity> T openMode(int button, Class<T> mode) throws Exception {
		ModeSelect select = connect();
		select.findViewById(button).performClick();
		expect("mode request");
		return next(select, mode);
	}

	/** Waits for the activity that {@code from} starts, and creates it. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void pressBack(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The mode screen sent its end code, opened ModeSelect and finished. */
	void assertBackToModeSelect(Activity mode, int endCode) throws Exception {
		expect("mode end " + endCode);
		next(mode, ModeSelect.class);
		assertTrue(mode.isFinishing());
	}

	/** The stand-in's next line, which must start with the given text. */
	String expect(String start) throws Exception {
		String line = server.nextLine(5000);
		assertNotNull("nothing received, expected " + start, line);
		assertTrue(line + " should start with " + start, line.startsWith(start));
		return line;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the value is there (not null and not false). */
	static <T> T waitFor(Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			T v = value.call();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(10);
		}
		fail("timed out");
		return null;
	}

	/** Gives the phone a gyroscope; call it before the mode screen starts. */
	static Sensor addGyroscope() {
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(gyroscope);
		return gyroscope;
	}

	/** Two gyroscope events 0.01 s apart on a phone up for a day, turning at the given rates (rad/s). */
	static void turn(Activity screen, Sensor gyroscope, float... rates) {
		SensorManager manager = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		for (long time : new long[] { 86400000000000L, 86400010000000L })
			shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(gyroscope).setValues(rates).setTimestamp(time).build());
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
