/*
 * Robolectric tests for the presentation screen. They cover slide and zoom buttons, pad taps and
 * drags, the left and right buttons, and gyroscope motion while the sensor button is held. They
 * also check that the two zoom bars are sent, saved when the mode ends, and restored when the
 * screen opens again.
 */
package TorneRo.SensorMouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PPTModeTest extends AppTestBase {

	PPTMode open() throws Exception {
		return openMode(R.id.new_mode_ppt, PPTMode.class);
	}

	@Test
	public void slideAndZoomButtonsSendTheirCodes() throws Exception {
		PPTMode ppt = open();
		int[] buttons = { R.id.new_ppt_show, R.id.new_ppt_current_show, R.id.new_ppt_end_show, R.id.new_ppt_prev,
				R.id.new_ppt_next, R.id.new_ppt_zoom, R.id.new_ppt_zoom };
		for (int button : buttons)
			ppt.findViewById(button).performClick();
		for (String code : new String[] { "3001", "3002", "3003", "3004", "3005", "3016", "3016" })
			expect("ppt " + code);
		assertTrue(!ppt.findViewById(R.id.new_ppt_zoom).isSelected());
	}

	@Test
	public void padAndButtonsClickAndMove() throws Exception {
		PPTMode ppt = open();
		View pad = ppt.findViewById(R.id.new_ppt_pad);
		// A tap at (50, 60) sends 3013 with the point, then 3006 and 3007, the same pair the left
		// button sends, then 3014. A drag whose move is at x=90.5 logs 90.0 in 3015 and sends no
		// click pair.
		touch(pad, MotionEvent.ACTION_DOWN, 50f, 60f);
		touch(pad, MotionEvent.ACTION_UP, 50f, 60f);
		touch(pad, MotionEvent.ACTION_DOWN, 50f, 60f);
		touch(pad, MotionEvent.ACTION_MOVE, 90.5f, 60f);
		touch(pad, MotionEvent.ACTION_UP, 90f, 60f);
		for (String code : new String[] { "3013 x=50.0 y=60.0", "3006", "3007", "3014", "3013", "3015 x=90.0 y=60.0", "3014" })
			expect("ppt " + code);

		for (int button : new int[] { R.id.new_ppt_left, R.id.new_ppt_right }) {
			touch(ppt.findViewById(button), MotionEvent.ACTION_DOWN, 1f, 1f);
			touch(ppt.findViewById(button), MotionEvent.ACTION_UP, 1f, 1f);
		}
		for (String code : new String[] { "3006", "3007", "3008", "3009" })
			expect("ppt " + code);
	}

	@Test
	public void gyroscopeSendsWhileSensorButtonIsHeld() throws Exception {
		Sensor gyroscope = addGyroscope();
		PPTMode ppt = open();
		View button = ppt.findViewById(R.id.new_ppt_sensor);
		touch(button, MotionEvent.ACTION_DOWN, 1f, 1f);
		expect("ppt 3010");
		// Only the z rate is non-zero, and it shows up as yaw.
		turn(ppt, gyroscope, 0f, 0f, -1f);
		// (5 - 1 rad/s * 0.01 s + 180) * 200
		assertTrue(expect("ppt 3012").contains("yaw=36998.0"));
		touch(button, MotionEvent.ACTION_UP, 1f, 1f);
		expect("ppt 3011");
	}

	@Test
	public void zoomBarsSendAndAreSavedOnLeaving() throws Exception {
		PPTMode ppt = open();
		((SeekBar) ppt.findViewById(R.id.new_ppt_size_seekbar)).setProgress(150);
		((SeekBar) ppt.findViewById(R.id.new_ppt_scale_seekbar)).setProgress(300);
		// Each bar change sends 3017 with both current values, so the first line still shows scale
		// at its default 1.0. Size progress 150 gives 2.5 and scale progress 300 gives 4.0, both
		// consistent with progress / 100 + 1.
		assertTrue(expect("ppt 3017").endsWith("size=2.5 scale=1.0"));
		assertTrue(expect("ppt 3017").endsWith("size=2.5 scale=4.0"));
		ppt.findViewById(R.id.new_ppt_close).performClick();
		// 12352 is PPTMode's end code. The saved size 2.5 and scale 4 are read back, and a new
		// PPTMode shows the size bar at 150 again.
		assertBackToModeSelect(ppt, 12352);
		SensorFile saved = new SensorFile();
		assertEquals(2.5f, saved.getPPTZoomSize(), 0f);
		assertEquals(4f, saved.getPPTZoomScale(), 0f);

		ppt = Robolectric.buildActivity(PPTMode.class).setup().get();
		assertEquals(150, ((SeekBar) ppt.findViewById(R.id.new_ppt_size_seekbar)).getProgress());
		pressBack(ppt);
		assertBackToModeSelect(ppt, 12352);
	}
}
