/*
 * Robolectric tests for the media remote screen, each reached by connecting and choosing the media
 * mode through ModeSelect. They check the media code lines that PcServer logs for plain buttons
 * and for press-and-hold buttons, and the end code sent when the screen is closed or Back is
 * pressed.
 */
package TorneRo.SensorMouse;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MediaModeTest extends AppTestBase {

	MediaMode open() throws Exception {
		return openMode(R.id.new_mode_media, MediaMode.class);
	}

	@Test
	public void buttonsSendTheirCodes() throws Exception {
		MediaMode media = open();
		// new_media_switch is clicked twice, and the test expects 2014 and then 2015 for those two
		// presses.
		int[] buttons = { R.id.new_media_play, R.id.new_media_stop, R.id.new_media_prev, R.id.new_media_next,
				R.id.new_media_mute, R.id.new_media_power, R.id.new_media_enter, R.id.new_media_switch, R.id.new_media_switch };
		for (int button : buttons)
			media.findViewById(button).performClick();
		for (String code : new String[] { "2001", "2002", "2003", "2004", "2011", "2013", "2012", "2014", "2015" })
			expect("media " + code);
	}

	@Test
	public void heldButtonsRepeatAndTapsSendOnce() throws Exception {
		MediaMode media = open();
		int[] buttons = { R.id.new_media_left, R.id.new_media_right, R.id.new_media_up, R.id.new_media_down,
				R.id.new_media_volup, R.id.new_media_voldown };
		// Each held button is expected to send 2005 plus its index in the array, so new_media_up
		// at index 2 sends 2007. A quick tap sends one code, and the 700 ms silence afterwards
		// shows that no repeat follows.
		for (int i = 0; i < buttons.length; i++) {
			View button = media.findViewById(buttons[i]);
			touch(button, MotionEvent.ACTION_DOWN, 1f, 1f);
			touch(button, MotionEvent.ACTION_UP, 1f, 1f);
			expect("media " + (2005 + i));
		}
		assertNull(server.nextLine(700));

		View up = media.findViewById(R.id.new_media_up);
		// Holding up is expected to produce at least three 2007 lines by the time the button is
		// released.
		touch(up, MotionEvent.ACTION_DOWN, 1f, 1f);
		expect("media 2007");
		expect("media 2007");
		touch(up, MotionEvent.ACTION_UP, 1f, 1f);
		expect("media 2007");

		// A cancelled hold, or one still running when the screen goes away, ends as on release.
		touch(up, MotionEvent.ACTION_DOWN, 1f, 1f);
		touch(up, MotionEvent.ACTION_CANCEL, 1f, 1f);
		expect("media 2007");
		// This MediaMode is built directly and destroyed while volume-up (2005 + 4 = 2009) is
		// held. That must end the hold, and the last 700 ms wait shows that neither screen keeps
		// repeating.
		ActivityController<MediaMode> other = Robolectric.buildActivity(MediaMode.class).setup();
		touch(other.get().findViewById(R.id.new_media_volup), MotionEvent.ACTION_DOWN, 1f, 1f);
		other.pause().stop().destroy();
		expect("media 2009");
		assertNull(server.nextLine(700));
	}

	@Test
	public void closeAndBackEndTheMode() throws Exception {
		MediaMode media = open();
		media.findViewById(R.id.new_media_close).performClick();
		// 12355 is the end code expected from MediaMode; the second screen is built without
		// ModeSelect to check that Back sends the same code.
		assertBackToModeSelect(media, 12355);

		media = Robolectric.buildActivity(MediaMode.class).setup().get();
		pressBack(media);
		assertBackToModeSelect(media, 12355);
	}
}
