/*
 * Robolectric tests for the mouse screen that check the lines PcServer logs. They cover pad taps
 * and drags, the wheel strip, the five buttons including a second finger on a held button, and the
 * text keyboard with its Shift and Alt latches. They also cover gyroscope motion while the sensor
 * button is held, the toast when there is no gyroscope, and saving the two sensitivity bars when
 * the mode ends.
 */
package TorneRo.SensorMouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MouseModeTest extends AppTestBase {

	MouseMode open() throws Exception {
		return openMode(R.id.new_mode_mouse, MouseMode.class);
	}

	/** A second finger at (x, y) while the first one holds the button. */
	static void secondFinger(View view, int action, float x, float y) {
		// Pointer 0 keeps id 0 and zero coordinates, and only pointer 1 carries the given
		// position, so the codes this event causes report the second finger's x and y.
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		properties[1].id = 1;
		coords[1].x = x;
		coords[1].y = y;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
	}

	@Test
	public void padTapClicksAndDragMoves() throws Exception {
		View pad = open().findViewById(R.id.new_mouse_pad);
		// The down at x=100.7 is logged as 100.0, with the default sensitivities touch 5 and
		// sensor 6. A 3 by 2 pixel move still counts as a tap: no 1006 line comes, and the
		// left-button pair 1007 and 1008 is sent before 1005.
		touch(pad, MotionEvent.ACTION_DOWN, 100.7f, 100f);
		touch(pad, MotionEvent.ACTION_MOVE, 103f, 102f);
		touch(pad, MotionEvent.ACTION_UP, 103f, 102f);
		expect("mouse 1004 x=100.0 y=100.0 touch=5 sensor=6");
		expect("mouse 1007 x=103.0 y=102.0");
		expect("mouse 1008");
		expect("mouse 1005");

		// A 20 pixel move on both axes counts as a drag: 1006 carries the new point and 1005 ends
		// it at (120, 80), with no click pair between them.
		touch(pad, MotionEvent.ACTION_DOWN, 100f, 100f);
		touch(pad, MotionEvent.ACTION_MOVE, 120f, 80f);
		touch(pad, MotionEvent.ACTION_UP, 120f, 80f);
		expect("mouse 1004");
		expect("mouse 1006 x=120.0 y=80.0 touch=5 sensor=6");
		expect("mouse 1005 x=120.0 y=80.0");
	}

	@Test
	public void wheelButtonsAndSecondFinger() throws Exception {
		MouseMode mouse = open();
		View wheel = mouse.findViewById(R.id.new_mouse_wheel);
		// The wheel is expected to send 1026 at the press point, 1027 with the moved point and
		// 1028 on release.
		touch(wheel, MotionEvent.ACTION_DOWN, 10f, 50f);
		touch(wheel, MotionEvent.ACTION_MOVE, 10f, 70f);
		touch(wheel, MotionEvent.ACTION_UP, 10f, 70f);
		expect("mouse 1026 x=10.0 y=50.0");
		expect("mouse 1027 x=10.0 y=70.0");
		expect("mouse 1028");

		View left = mouse.findViewById(R.id.new_mouse_left);
		View right = mouse.findViewById(R.id.new_mouse_right);
		touch(left, MotionEvent.ACTION_DOWN, 1f, 1f);
		touch(left, MotionEvent.ACTION_UP, 1f, 1f);
		touch(right, MotionEvent.ACTION_DOWN, 1f, 1f);
		touch(right, MotionEvent.ACTION_UP, 1f, 1f);
		// A cancelled press releases the PC's button too.
		touch(right, MotionEvent.ACTION_DOWN, 1f, 1f);
		touch(right, MotionEvent.ACTION_CANCEL, 1f, 1f);
		// Left sends 1007 and 1008 and right sends 1009 and 1010. The last pair comes from the
		// cancelled right press, whose cancel sends the same release code as a lift.
		for (String code : new String[] { "1007", "1008", "1009", "1010", "1009", "1010" })
			expect("mouse " + code);

		// While left is held (1007), the second finger is sent like a pad touch: 1004 where it
		// lands, 1006 where it moves to, and 1005 when it lifts.
		touch(left, MotionEvent.ACTION_DOWN, 1f, 1f);
		secondFinger(left, MotionEvent.ACTION_POINTER_2_DOWN, 200f, 300f);
		secondFinger(left, MotionEvent.ACTION_MOVE, 230f, 310f);
		secondFinger(left, MotionEvent.ACTION_POINTER_2_UP, 230f, 310f);
		expect("mouse 1007");
		expect("mouse 1004 x=200.0 y=300.0");
		expect("mouse 1006 x=230.0 y=310.0");
		expect("mouse 1005");

		mouse.findViewById(R.id.new_mouse_back).performClick();
		mouse.findViewById(R.id.new_mouse_foward).performClick();
		mouse.findViewById(R.id.new_mouse_center).performClick();
		for (String code : new String[] { "1011", "1012", "1013" })
			expect("mouse " + code);
	}

	@Test
	public void keyboardSendsCharactersWithShiftAndAltLatches() throws Exception {
		MouseMode mouse = open();
		// The key button is clicked before keys are sent to new_mouse_edittext.
		mouse.findViewById(R.id.new_mouse_key).performClick();
		EditText edit = (EditText) mouse.findViewById(R.id.new_mouse_edittext);
		int[] keys = { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_A,
				KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_SPACE };
		for (int key : keys)
			edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Each character key sends 1024 with its code. Shift applies to the next key only, so A
		// gives 65 once and then 97 again, and Alt with H gives 60. Shift and Alt send nothing
		// themselves. DEL, SPACE and Done send 1014, 1015 and 1016, and the field ends empty.
		assertTrue(expect("mouse 1024").endsWith("char=97"));
		assertTrue(expect("mouse 1024").endsWith("char=65"));
		assertTrue(expect("mouse 1024").endsWith("char=97"));
		assertTrue(expect("mouse 1024").endsWith("char=60"));
		expect("mouse 1014");
		expect("mouse 1015");
		expect("mouse 1016");
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void gyroscopeSendsWhileSensorButtonIsHeld() throws Exception {
		Sensor gyroscope = addGyroscope();
		MouseMode mouse = open();
		View button = mouse.findViewById(R.id.new_mouse_sensor);
		touch(button, MotionEvent.ACTION_DOWN, 1f, 1f);
		// The sensor button sends 1001 on press and 1002 on release, and each gyroscope reading in
		// between sends 1003.
		expect("mouse 1001");
		turn(mouse, gyroscope, 1f, 0f, 0f);
		// (5 + 1 rad/s * 0.01 s + 180) * 200
		assertTrue(expect("mouse 1003").contains("pitch=37002.0"));
		touch(button, MotionEvent.ACTION_UP, 1f, 1f);
		expect("mouse 1002");
	}

	@Test
	public void withoutGyroscopeAToastSays() throws Exception {
		open();
		// Robolectric's SensorManager has no gyroscope unless addGyroscope is called, so opening
		// the screen shows this toast.
		assertEquals("This device doesn't have Gyroscope sensor!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeAndBackSaveSensitivitiesAndEndTheMode() throws Exception {
		MouseMode mouse = open();
		((SeekBar) mouse.findViewById(R.id.new_mouse_touch_seekbar)).setProgress(8);
		((SeekBar) mouse.findViewById(R.id.new_mouse_sensor_seekbar)).setProgress(2);
		// Touch progress 8 is saved as 8, but sensor progress 2 is saved as 3. Closing sends end
		// code 12349 and saves both values; the directly built second screen checks Back.
		mouse.findViewById(R.id.new_mouse_close).performClick();
		assertBackToModeSelect(mouse, 12349);
		SensorFile saved = new SensorFile();
		assertEquals(8f, saved.getMouseTouchSen(), 0f);
		assertEquals(3f, saved.getMouseSensorSen(), 0f);

		mouse = Robolectric.buildActivity(MouseMode.class).setup().get();
		pressBack(mouse);
		assertBackToModeSelect(mouse, 12349);
	}
}
