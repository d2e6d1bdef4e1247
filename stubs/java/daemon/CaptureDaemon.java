// Stand-in for the native capture daemon: a TCP server on 127.0.0.1 that answers each request with
// a reply header (length 14 at 0, left/top/right/bottom at 6/8/10/12, little-endian shorts) and
// width*height*4 RGBA bytes of a gradient that it computes.
package daemon;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CaptureDaemon {

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 10078, 64, 48);
		Thread.currentThread().join();
	}

	/** Starts serving on a thread of its own; closing the socket stops it. */
	public static ServerSocket start(int port, final int width, final int height) throws Exception {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve(server, width, height);
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	static void serve(ServerSocket server, int width, int height) {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] request = new byte[2];
				in.readFully(request);
				in.readFully(new byte[(request[0] & 0xFF | (request[1] & 0xFF) << 8) - 2]);
				byte[] reply = new byte[14 + width * height * 4];
				reply[0] = 14;
				reply[10] = (byte) width;
				reply[11] = (byte) (width >> 8);
				reply[12] = (byte) height;
				reply[13] = (byte) (height >> 8);
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						int i = 14 + (y * width + x) * 4;
						reply[i] = (byte) (255 * x / width);
						reply[i + 1] = (byte) (255 * y / height);
						reply[i + 2] = (byte) 128;
						reply[i + 3] = (byte) 255;
					}
				}
				OutputStream out = socket.getOutputStream();
				out.write(reply);
				out.flush();
			} catch (Exception e) {
			}
		}
	}

}
