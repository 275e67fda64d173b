/*
 * Robolectric tests for the start screen. They cover showing the saved recent address and server
 * list, connecting by typed address or by list choice, and moving the used address to the top of
 * the list and saving it. They also cover the alerts for bad addresses and failed connects, the
 * address syntax rules, the asset web server on port 8080 with its Wi-Fi check, and the quit
 * prompt on Back. The helpers read the server list file and the list rows, seed both files and
 * make raw HTTP requests.
 */
package TorneRo.SensorMouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import pcserver.PcServer;

public class SensorMouseTest extends AppTestBase {

	static List<String> serverFile() throws Exception {
		// The server list file holds one address per line, so the lines compare directly with the
		// list rows.
		return Files.readAllLines(Paths.get(DATA + "SensorServer.dat"));
	}

	static List<String> rows(SensorMouse start) {
		ListView list = (ListView) start.findViewById(R.id.first_serverlist_view);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((String) list.getAdapter().getItem(i));
		return rows;
	}

	/**
	 * Writes the recent address to the options file and the list to the server list file, so a
	 * following startScreen loads both.
	 */
	static void saveServers(String recent, String... servers) {
		SensorFile file = new SensorFile();
		file.setRecentlyIPAddress(recent);
		file.setServerIPList(new ArrayList<String>(Arrays.asList(servers)));
		file.writeOptFile();
		file.writeServerListFile();
	}

	/** The title and message of the latest alert. */
	static String latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message are joined with ": ", for example "Quit: Do you want to quit?"; the
		// result is null when no alert has been shown.
		return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	@Test
	public void startScreenShowsRecentAddressAndSavedServers() {
		saveServers("127.0.0.2", "127.0.0.2", HOST);
		SensorMouse start = startScreen();
		assertEquals("127.0.0.2", ((EditText) start.findViewById(R.id.first_ipaddress_edit)).getText().toString());
		assertEquals(Arrays.asList("127.0.0.2", HOST), rows(start));
	}

	@Test
	public void connectByAddressMovesItToTopAndSavesBothFiles() throws Exception {
		saveServers(null, "127.0.0.2", HOST);
		SensorMouse start = startScreen();
		typeAddress(start, HOST);
		expect("connect " + HOST);
		next(start, ModeSelect.class);
		// The list changes on the main looper after connecting, so the test waits until HOST is
		// first. It moves from second to first, and the file and the recent address follow.
		waitFor(() -> rows(start).get(0).equals(HOST));
		assertEquals(Arrays.asList(HOST, "127.0.0.2"), rows(start));
		assertEquals(Arrays.asList(HOST, "127.0.0.2"), serverFile());
		assertEquals(HOST, new SensorFile().getRecentlyIPAddress());
		assertTrue(SensorMouse.nativeSocketState());
	}

	@Test
	public void connectFailuresShowTheirAlertAndLeaveTheList() throws Exception {
		SensorMouse start = startScreen();
		typeAddress(start, "127.0.0");
		// "127.0.0" has only three parts, so it fails the address check and no connect is logged.
		assertEquals("Invalid address!: Please enter a valid IP address", waitFor(SensorMouseTest::latestDialog));

		// The PC server serves one phone at a time and answers a second one FAILED.
		Socket other = new Socket(HOST, PcServer.TCP_PORT);
		// A raw socket sending PANGAEA_ON_CONNECT takes PcServer's one phone slot. The app's
		// connect is then logged as refused and shows the Connection Failed alert.
		new DataOutputStream(other.getOutputStream()).writeInt(SensorMessage.PANGAEA_ON_CONNECT);
		expect("connect");
		typeAddress(start, HOST);
		expect("connect refused");
		assertEquals("Connection Failed!: Please retry.", waitFor(SensorMouseTest::latestDialog));
		other.close();

		// With PcServer closed nothing accepts, which gives the same alert. Resetting the alerts
		// makes waitFor see only the new one. A failed connect adds nothing to the list or the
		// file and leaves the socket closed.
		server.close();
		ShadowAlertDialog.reset();
		typeAddress(start, HOST);
		assertEquals("Connection Failed!: Please retry.", waitFor(SensorMouseTest::latestDialog));
		assertEquals(0, rows(start).size());
		assertEquals(0, serverFile().size());
		assertFalse(SensorMouse.nativeSocketState());
	}

	@Test
	public void addressRules() {
		SensorMouse start = startScreen();
		// The accepted addresses have four decimal parts from 0 to 255. The rejected ones have the
		// wrong part count, a part over 255 or over three digits, an empty part, letters, or a
		// trailing space.
		for (String good : new String[] { "127.0.0.1", "0.0.0.0", "255.255.255.255", "192.168.1.20" })
			assertTrue(good, start.checkIPAddressFromString(good));
		for (String bad : new String[] { "1.2.3", "1.2.3.4.5", "256.1.1.1", "1.2.3.256", ".1.2.3", "1..2.3",
				"1.2.3.", "1234.1.1.1", "a.b.c.d", "1.2.3.4 ", "1.1.1", "1111.222.333.444" })
			assertFalse(bad, start.checkIPAddressFromString(bad));
	}

	@Test
	public void serverListSelectConnectAndRemove() throws Exception {
		saveServers(null, "127.0.0.2", HOST);
		SensorMouse start = startScreen();
		ListView list = (ListView) start.findViewById(R.id.first_serverlist_view);
		// Clicking row 1 selects it, so it is drawn gray while row 0 stays white; the connect
		// button then connects to the selected HOST.
		list.performItemClick(null, 1, 1);
		SensorServerAdapter adapter = (SensorServerAdapter) list.getAdapter();
		assertEquals(Color.GRAY, ((ColorDrawable) adapter.getView(1, null, list).getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) adapter.getView(0, null, list).getBackground()).getColor());

		start.findViewById(R.id.new_first_connect).performClick();
		expect("connect " + HOST);
		next(start, ModeSelect.class);
		waitFor(() -> rows(start).get(0).equals(HOST));

		// After the connect HOST is row 0, so row 1 is 127.0.0.2. Removing it leaves only HOST in
		// the list and the file and resets the selection to -1.
		list.performItemClick(null, 1, 1);
		start.findViewById(R.id.new_first_remove).performClick();
		assertEquals(Arrays.asList(HOST), rows(start));
		assertEquals(Arrays.asList(HOST), serverFile());
		assertEquals(-1, adapter.getSelectedItemIndex());
	}

	static String get(String path) throws Exception {
		// Sends a minimal HTTP/1.1 GET and reads until the server closes the connection, which
		// ServerThread does after each answer. It returns the header and body as one UTF-8 string.
		try (Socket socket = new Socket(HOST, 8080)) {
			OutputStream out = socket.getOutputStream();
			out.write(("GET " + path + " HTTP/1.1\r\nHost: phone\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				answer.write(buf, 0, n);
			return answer.toString("UTF-8");
		}
	}

	/** The listen socket ends once its accept thread wakes up, so this waits for that. */
	static void assertPortClosed() throws Exception {
		// The connect succeeds while the port still listens, so waitFor keeps retrying until a
		// ConnectException shows it is closed.
		waitFor(() -> {
			try {
				new Socket(HOST, 8080).close();
				return false;
			} catch (ConnectException refused) {
				return true;
			}
		});
	}

	static void setWifi(SensorMouse start, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the shadow's Wi-Fi NetworkInfo with a connected or a disconnected one before
		// the web button is pressed.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	@Test
	public void webButtonServesAssetsAndStops() throws Exception {
		SensorMouse start = startScreen();
		setWifi(start, true);
		// With Wi-Fi connected, the first click starts the server and the alert shows a four-part
		// address on port 8080; the second click must close the port.
		start.findViewById(R.id.new_first_web).performClick();
		idle();
		// This machine's address, also when it is not in 192.168.
		assertTrue(latestDialog(), latestDialog().matches("Webserver: http://\\d+\\.\\d+\\.\\d+\\.\\d+:8080[\\s\\S]*"));

		// "/" must return index.html byte for byte after a 200 header with type text/html and the
		// file's exact length, and a missing asset gets 404.
		String page = get("/");
		assertTrue(page, page.startsWith("HTTP/1.0 200 OK"));
		assertTrue(page.contains("Content-Type: text/html"));
		byte[] index = Files.readAllBytes(Paths.get("src/main/assets/index.html"));
		assertTrue(page.contains("Content-Length: " + index.length));
		assertTrue(page.endsWith(new String(index, StandardCharsets.UTF_8)));
		assertTrue(get("/missing.html").startsWith("HTTP/1.0 404"));

		start.findViewById(R.id.new_first_web).performClick();
		assertPortClosed();
	}

	@Test
	public void webButtonWithoutWifiSaysSo() throws Exception {
		SensorMouse start = startScreen();
		setWifi(start, false);
		// Without Wi-Fi the alert says so, the web button stays unselected and port 8080 never
		// listens.
		start.findViewById(R.id.new_first_web).performClick();
		idle();
		assertEquals("Webserver: Wi-Fi not connected.", latestDialog());
		assertFalse(start.findViewById(R.id.new_first_web).isSelected());
		assertPortClosed();
	}

	@Test
	public void backAsksToQuit() {
		SensorMouse start = startScreen();
		// Back down and up on the start screen show the Quit alert and leave the activity running.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Quit: Do you want to quit?", latestDialog());
		assertFalse(start.isFinishing());
	}
}
