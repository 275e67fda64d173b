/*
 * Stand-in for the PC-side server of SensorMouse; not the real program. The real server moves the
 * pointer, presses keys and media keys and drives slides on the PC; that is not rebuilt here. This
 * one speaks the app's protocol (see src/main/jni/SensorMouse.c): it answers the connect and mode
 * handshakes on TCP and prints one line per message it receives, decoded from the bytes.
 *
 * Start: java stubs/pcserver/PcServer.java [bind address]   (TCP 7420, UDP 7421)
 */
package pcserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PcServer {
	public static final int TCP_PORT = 7420;
	public static final int UDP_PORT = 7421;

	// Codes of the app's SensorMessage
	static final int FAILED_CONNECT = 12345;
	static final int SUCCESS_CONNECT = 12346;
	static final int MOUSE_MESSAGE = 13001;
	static final int PPT_MESSAGE = 13002;
	static final int MEDIA_MESSAGE = 13003;
	static final int ON_CONNECT = 14001;

	private final ServerSocket tcp;
	private final DatagramSocket udp;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	private volatile Socket phone;

	public PcServer(InetAddress bindAddress) throws IOException {
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(bindAddress, TCP_PORT));
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(bindAddress, UDP_PORT));
		start(this::acceptLoop);
		start(this::receiveLoop);
	}

	public static void main(String[] args) throws Exception {
		PcServer server = new PcServer(args.length > 0 ? InetAddress.getByName(args[0]) : null);
		System.out.println("listening on TCP " + TCP_PORT + ", UDP " + UDP_PORT);
		while (true)
			System.out.println(server.nextLine(Long.MAX_VALUE));
	}

	/** The next line received, or null when none comes within the time. */
	public String nextLine(long timeoutMillis) throws InterruptedException {
		return lines.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/** Closes the phone's connection from the PC side. */
	public void dropPhone() throws IOException {
		Socket s = phone;
		if (s != null)
			s.close();
	}

	public void close() throws IOException {
		dropPhone();
		tcp.close();
		udp.close();
	}

	private static void start(Runnable loop) {
		Thread t = new Thread(loop);
		t.setDaemon(true);
		t.start();
	}

	private void acceptLoop() {
		try {
			while (true) {
				final Socket s = tcp.accept();
				start(() -> serve(s));
			}
		} catch (IOException closed) {
		}
	}

	/** One phone at a time: a second one is answered FAILED_CONNECT. */
	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			if (in.readInt() != ON_CONNECT)
				return;
			synchronized (this) {
				if (phone != null) {
					out.writeInt(FAILED_CONNECT);
					lines.add("connect refused " + socket.getInetAddress().getHostAddress());
					return;
				}
				phone = socket;
			}
			out.writeInt(SUCCESS_CONNECT);
			lines.add("connect " + socket.getInetAddress().getHostAddress());
			while (true) {
				int code = in.readInt();
				// Requests are 12347, 12350, 12353; each is answered by the next code (its SUCCESS).
				if (code == 12347 || code == 12350 || code == 12353) {
					out.writeInt(code + 1);
					lines.add("mode request " + code + " answered " + (code + 1));
				} else {
					lines.add("mode end " + code);
				}
			}
		} catch (IOException closed) {
		} finally {
			synchronized (this) {
				if (phone == s) {
					phone = null;
					lines.add("disconnect");
				}
			}
		}
	}

	private void receiveLoop() {
		byte[] buf = new byte[64];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				udp.receive(packet);
				lines.add(decode(ByteBuffer.wrap(buf, 0, packet.getLength())));
			}
		} catch (IOException closed) {
		}
	}

	/** The message's kind and code, then its fields, named by what the app puts in them. */
	static String decode(ByteBuffer b) {
		int kind = b.getInt();
		int code = b.getInt();
		if (kind == MEDIA_MESSAGE)
			return "media " + code;
		float roll = b.getFloat(), pitch = b.getFloat(), yaw = b.getFloat();
		int sensor = b.getInt();
		float x = b.getFloat(), y = b.getFloat();
		int touch = b.getInt();
		String fields = " x=" + x + " y=" + y + " touch=" + touch + " sensor=" + sensor
				+ " roll=" + roll + " pitch=" + pitch + " yaw=" + yaw;
		if (kind == MOUSE_MESSAGE)
			return "mouse " + code + fields + " char=" + b.get();
		if (kind == PPT_MESSAGE)
			return "ppt " + code + fields + " size=" + b.getFloat() + " scale=" + b.getFloat();
		return "unknown " + kind;
	}
}
