/*
 * Tests that SensorFile's option file survives a write and a fresh read, and which values are
 * reset to defaults when read back.
 */
package TorneRo.SensorMouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SensorFileTest extends AppTestBase {

	@Test
	public void optionsSurviveWriteAndRead() {
		SensorFile file = new SensorFile();
		assertNull(file.getRecentlyIPAddress());
		file.setRecentlyIPAddress("255.255.255.255");
		// Edge values that must survive: touch 0, sensor 11, size 9.99, scale 1.5, sound 1. With
		// this address the file is expected to be 36 bytes.
		file.setMouseTouchSen(0);
		file.setMouseSensorSen(11);
		file.setPPTZoomSize(9.99f);
		file.setPPTZoomScale(1.5f);
		file.setSoundState(1);
		file.writeOptFile();
		assertEquals(36, new File(DATA + "SensorOpt.dat").length());

		SensorFile read = new SensorFile();
		assertEquals("255.255.255.255", read.getRecentlyIPAddress());
		assertEquals(0f, read.getMouseTouchSen(), 0f);
		assertEquals(11f, read.getMouseSensorSen(), 0f);
		assertEquals(9.99f, read.getPPTZoomSize(), 0f);
		assertEquals(1.5f, read.getPPTZoomScale(), 0f);
		assertEquals(1, read.getSoundState());
	}

	@Test
	public void outOfRangeValuesAreResetToDefaults() throws Exception {
		SensorFile file = new SensorFile();
		// Each of these is replaced on read by its default: touch 5, sensor 6, zoom size 1 and
		// zoom scale 1.
		file.setMouseTouchSen(10.5f);
		file.setMouseSensorSen(0.5f);
		file.setPPTZoomSize(0f);
		file.setPPTZoomScale(11f);
		file.writeOptFile();
		SensorFile read = new SensorFile();
		assertEquals(5f, read.getMouseTouchSen(), 0f);
		assertEquals(6f, read.getMouseSensorSen(), 0f);
		assertEquals(1f, read.getPPTZoomSize(), 0f);
		assertEquals(1f, read.getPPTZoomScale(), 0f);

		// A file of the wrong size is not read; the rules still apply to what is left.
		Files.write(Paths.get(DATA + "SensorOpt.dat"), new byte[] { 1, 2, 3 });
		// With the three-byte file skipped, no address is set and the sensor and size fields hold
		// their defaults.
		read = new SensorFile();
		assertNull(read.getRecentlyIPAddress());
		assertEquals(6f, read.getMouseSensorSen(), 0f);
		assertEquals(1f, read.getPPTZoomSize(), 0f);
	}
}
