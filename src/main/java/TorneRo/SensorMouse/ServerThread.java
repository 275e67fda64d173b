/*
 * Answers one HTTP GET on an accepted socket with a file from the app's assets. run reads only the
 * request line and never reads the headers after it. It loads the whole asset into memory, so the
 * Content-Length can be written before the body. The reply uses HTTP/1.0 with ISO-8859-1 headers,
 * and the finally block closes the socket on every path.
 */
package TorneRo.SensorMouse;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLConnection;

/**
 * Serves one web server connection: reads the request line of a GET and answers with the named
 * asset ("/" is index.html), or 404 when there is no such asset, then closes the connection.
 */
public class ServerThread extends Thread {
	private Socket mSocket;
	private AssetManager mAssets;
	
	public ServerThread(Socket socket, AssetManager assets) {
		mSocket = socket;
		mAssets = assets;
	}
	
	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "ISO-8859-1"));
			OutputStream out = mSocket.getOutputStream();
			// Request line: "GET /path HTTP/1.1"
			String line = in.readLine();
			// A null line, which means the client closed before sending, gives an empty name, and
			// so does a line with no second token; both fall back to index.html. For example, "GET
			// / HTTP/1.1" gives request[1] "/" and the name "".
			String[] request = (line == null) ? new String[0] : line.split(" ");
			String name = (request.length > 1) ? request[1].substring(1) : "";
			if(name.length() == 0) {
				name = "index.html";
			}
			
			byte[] body;
			try {
				InputStream asset = mAssets.open(name);
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] tempData = new byte[4096];
				int nRead;
				// The asset is copied in 4 KB chunks until read stops returning data, so
				// body.length is known before the header is written.
				while((nRead = asset.read(tempData)) > 0) {
					buffer.write(tempData, 0, nRead);
				}
				asset.close();
				body = buffer.toByteArray();
			} catch(IOException e) {
				// Any IOException from opening or reading the asset is answered as a 404 with an
				// empty body, not only a missing name; the return still runs the outer finally, so
				// the socket is closed.
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
				return;
			}
			
			// The type is guessed from the extension, so index.html gives text/html; a name with
			// no known extension falls back to application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(name);
			String header = "HTTP/1.0 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
					+ "\r\nContent-Length: " + body.length + "\r\n\r\n";
			out.write(header.getBytes("ISO-8859-1"));
			out.write(body);
		} catch(IOException e) {
			// A failure while talking to the client is only printed; the finally closes the socket
			// anyway and ignores a failing close.
			e.printStackTrace();
		} finally {
			try {
				mSocket.close();
			} catch(IOException e) {
			}
		}
	}
}
