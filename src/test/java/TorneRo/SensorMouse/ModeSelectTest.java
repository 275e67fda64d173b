/*
 * Robolectric tests for the mode picker reached after connecting. They cover each mode button's
 * request and the answer PcServer gives, and the sound toggle and initialize dialog acting on the
 * saved options. They also check that the click sound follows the toggle, that close or Back
 * disconnects, and that a mode screen finishes on resume after the connection drops. Each test
 * starts from AppTestBase's fresh start, with the option files deleted and the static SensorFile
 * cleared.
 */
package TorneRo.SensorMouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class ModeSelectTest extends AppTestBase {

	@Test
	public void modeButtonsSendTheirRequestAndOpenTheMode() throws Exception {
		ModeSelect select = connect();
		int[] buttons = { R.id.new_mode_mouse, R.id.new_mode_media, R.id.new_mode_ppt };
		// Each expected line pairs the request code a button sends with the answer code PcServer
		// returns, in the same order as buttons and modes. For example, the mouse button is
		// expected to log "12347 answered 12348".
		String[] answers = { "12347 answered 12348", "12353 answered 12354", "12350 answered 12351" };
		Class<?>[] modes = { MouseMode.class, MediaMode.class, PPTMode.class };
		for (int i = 0; i < buttons.length; i++) {
			select.findViewById(buttons[i]).performClick();
			expect("mode request " + answers[i]);
			// asSubclass turns the Class<?> into the Activity subtype that next needs. ModeSelect
			// must finish after starting a mode, so a new ModeSelect is built for the next button.
			next(select, modes[i].asSubclass(android.app.Activity.class));
			assertTrue(select.isFinishing());
			select = Robolectric.buildActivity(ModeSelect.class).setup().get();
		}
	}

	@Test
	public void soundButtonIsSavedAndInitializeRestoresDefaults() throws Exception {
		ModeSelect select = connect();
		View sound = select.findViewById(R.id.new_mode_sound);
		// With no options file the sound button starts selected, and one click saves sound state
		// 1, as read back through a new SensorFile. After initialize, state 0 and selected go
		// together.
		assertTrue(sound.isSelected());
		sound.performClick();
		assertFalse(sound.isSelected());
		assertEquals(1, new SensorFile().getSoundState());

		// Non-default values are saved first so that the dialog's positive button can be seen to
		// restore the defaults: sound 0, touch sensitivity 5, zoom scale 1, and the sound button
		// selected again.
		SensorMouse.mSensorFile.setMouseTouchSen(9);
		SensorMouse.mSensorFile.setPPTZoomScale(3);
		SensorMouse.mSensorFile.writeOptFile();
		select.findViewById(R.id.new_mode_init).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Initialize data!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		SensorFile saved = new SensorFile();
		assertEquals(0, saved.getSoundState());
		assertEquals(5f, saved.getMouseTouchSen(), 0f);
		assertEquals(1f, saved.getPPTZoomScale(), 0f);
		assertTrue(sound.isSelected());
	}

	@Test
	public void clickSoundsPlayOnlyWhileSoundIsOn() throws Exception {
		ModeSelect select = connect();
		// The SoundPool is reached through a private field of the static SensorMouse.mSensorSound.
		// clearPlayed separates the two halves, so the second half can show that, with sound
		// toggled off, the same mode click plays nothing.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(SensorMouse.mSensorSound, "mSoundPool"));
		pool.clearPlayed();
		select.findViewById(R.id.new_mode_mouse).performClick();
		assertTrue(pool.wasResourcePlayed(R.raw.back));

		pool.clearPlayed();
		select = Robolectric.buildActivity(ModeSelect.class).setup().get();
		select.findViewById(R.id.new_mode_sound).performClick();
		select.findViewById(R.id.new_mode_mouse).performClick();
		assertFalse(pool.wasResourcePlayed(R.raw.back));
	}

	@Test
	public void closeAndBackDisconnect() throws Exception {
		ModeSelect select = connect();
		pressBack(select);
		assertTrue(select.isFinishing());
		expect("disconnect");
		// After Back or close the socket reports closed, and both the TCP and UDP native sends
		// then return -1.
		assertFalse(SensorMouse.nativeSocketState());

		select = connect();
		select.findViewById(R.id.new_mode_close).performClick();
		assertTrue(select.isFinishing());
		expect("disconnect");
		assertFalse(SensorMouse.nativeSocketState());
		assertEquals(-1, SensorMouse.nativeSendData(SensorMessage.PANGAEA_MOUSE_MODE_REQUEST));
		assertEquals(-1, SensorMouse.nativeSendUDPMediaModeData(SensorMessage.MEDIA_MODE_PLAY));
	}

	@Test
	public void modeScreenClosesOnResumeAfterTheServerDrops() throws Exception {
		// The gyroscope has to exist before MouseMode starts. MouseMode is built directly after
		// the mode request, so it uses the connection that connect made.
		addGyroscope();
		ModeSelect select = connect();
		select.findViewById(R.id.new_mode_mouse).performClick();
		expect("mode request");
		ActivityController<MouseMode> mouse = Robolectric.buildActivity(MouseMode.class).setup();
		assertTrue(SensorMouse.nativeSocketState());
		mouse.pause().resume();
		assertFalse(mouse.get().isFinishing());

		// dropPhone makes PcServer close its side. The test waits until the app reports the socket
		// closed, and only then is the next resume expected to finish the screen.
		server.dropPhone();
		expect("disconnect");
		waitFor(() -> !SensorMouse.nativeSocketState());
		mouse.pause().resume();
		assertTrue(mouse.get().isFinishing());
		assertFalse(SensorMouse.nativeSocketState());

		// Closed screens leave no gyroscope listener behind.
		mouse.pause().stop().destroy();
		// A PPTMode started while disconnected is expected to finish at once; after both screens
		// are destroyed, the SensorManager must hold no listeners.
		ActivityController<PPTMode> ppt = Robolectric.buildActivity(PPTMode.class).setup();
		assertTrue(ppt.get().isFinishing());
		ppt.pause().stop().destroy();
		assertTrue(shadowOf((SensorManager) select.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
	}
}
