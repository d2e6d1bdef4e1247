/*
 * Captures the screen by talking to a native helper over a local TCP socket and passes the
 * resulting bitmap to ScreenshotSaver. capture first probes the default port and the remembered
 * fallback port; if neither answers, it finds the helper library on disk, starts it through a
 * shell command, reads the port the helper reports or probes again, and then connects with
 * PixelSocket. It sends a fixed little-endian request, reads a reply header holding the image
 * bounds, and then reads width*height*4 raw pixel bytes. The socket is always closed at the end,
 * and every failure is raised as an Exception with a localized message.
 */
package com.seldetra.screenshotultimate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;

import com.stericson.a.b.a;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

public final class NativeCapture {
	
	String libPath="";

	Context context=null;

	PixelSocket s;
	
	boolean rootMode=false;
	
	String output="";
	
	/**
	 * The port finally connected to; set from a successful probe or from the port the helper
	 * reports.
	 */
	int activePort=10078;
	int defaultPort=10078;
	/**
	 * Replaced from preferences on each capture; the value under "cm_11_port" is the port the
	 * helper last reported.
	 */
	int fallbackPort=10079;
	
	Prefs prefs;
	
	@SuppressLint("SdCardPath")
	public final void capture(Context con, boolean root, String path, String filename, String rotation) throws Exception, Error{
		context=con;
		rootMode=root;
		
		this.prefs=new Prefs(context);
		fallbackPort=prefs.getInt("cm_11_port", 10079);
		
		boolean portOpen=false;
		// The default port wins when both ports answer; each probe waits at most 100 ms.
		if(isPortOpen(defaultPort)){portOpen=true; activePort=defaultPort;}
		if(portOpen==false && isPortOpen(fallbackPort)){portOpen=true; activePort=fallbackPort;}
		
		// Only when no helper is already listening: the library path is searched and the helper is
		// started.
		if(portOpen==false){
			// Tries a fixed list of candidate paths in order, first under the app data directories
			// and then under external storage, and keeps the first one that exists.
			libPath="/data/data/com.liveov.shotux/lib/libcapd17.so";
			if(!new File(libPath).exists()){libPath="/data/data/com.liveov.shotuxtrial/lib/libcapd17.so";}
			if(!new File(libPath).exists()){libPath=context.getFilesDir().getParentFile().getParent()+"/com.liveov.shotux/lib/libcapd17.so";}
			if(!new File(libPath).exists()){libPath=context.getFilesDir().getParentFile().getParent()+"/com.liveov.shotuxtrial/lib/libcapd17.so";}
			
			if(!new File(libPath).exists()){libPath=Environment.getExternalStorageDirectory()+"/data/com.liveov.shotux/lib/libcapd17.so";}
			if(!new File(libPath).exists()){libPath=Environment.getExternalStorageDirectory()+"/data/com.liveov.shotuxtrial/lib/libcapd17.so";}
			
			if(!new File(libPath).exists()){libPath=Environment.getExternalStorageDirectory()+"/data/data/com.liveov.shotux/lib/libcapd17.so";}
			if(!new File(libPath).exists()){libPath=Environment.getExternalStorageDirectory()+"/data/data/com.liveov.shotuxtrial/lib/libcapd17.so";}
	
			// A path found under external storage is rejected like a missing one, so only the app
			// data locations can be used to start the helper.
			if(!new File(libPath).exists() || libPath.startsWith(Environment.getExternalStorageDirectory()+"/")){
				throw new Exception(con.getString(R.string.needed_files_not_found));
			}
	
			int binaryMode = rootMode ? 2:3;
			
			com.stericson.a.c.b cmd;
		try {
			// The argument is binaryMode combined with defaultPort by bitwise OR, and the trailing
			// & runs the helper in the background so the command returns.
			cmd = new com.stericson.a.c.b(RootHelper.escapeShellPath(libPath) + " " + Integer.toString(binaryMode | defaultPort)+" &");
			com.stericson.a.a_2.a(rootMode).a(cmd);
			RootHelper.waitForCommand(com.stericson.a.a_2.a(rootMode), cmd, 15000);
		} catch (a ex) {
			throw new Exception(con.getString(R.string.no_root_received_found) + Util.formatMessage(ex.getMessage()));
		} catch (IOException ex) {
			throw new Exception(con.getString(R.string.error_executing_command) + Util.formatMessage(ex.getMessage()));
		} catch (TimeoutException ex) {
			throw new Exception(con.getString(R.string.command_timed_out) + Util.formatMessage(ex.getMessage()));
		}
		
			// The command's text form is scanned for the helper's messages: "FAIL:" aborts, and
			// "port." followed by digits up to "</MSG>" gives the port.
			String result=cmd.toString();
			if(result.contains("FAIL:")){
				throw new Exception(con.getString(R.string.no_permission_for_this_method));
			} 
			boolean portNotReported=true;
			try{
				// Example: for text ending "port.10080</MSG>", the substring after the five
				// characters of "port." up to "</MSG>" is "10080". That value becomes activePort
				// and is saved for later captures; text that is not a number is caught and the
				// port stays unreported.
				int portStart=result.indexOf("port.");
				if(portStart!=-1){
				portStart+=5;
				int portEnd=result.indexOf("</MSG>");
				if(portEnd!=-1){
				int reportedPort=Integer.valueOf(result.substring(portStart,portEnd));
				activePort=reportedPort;
				portNotReported=false;
				prefs.setInt("cm_11_port",reportedPort);
				}
				}
			} catch (Exception e) {
				
			}
			try{
				// Gives the helper time to start listening unless the user has turned off all
				// timeouts.
				if(!prefs.getBoolean("sett_disablealltimeouts", false)){Thread.sleep(1500);}
			} catch (Exception e) {
				
			}
			// Without a reported port, the two ports are probed again; if neither answers,
			// activePort keeps its earlier value and the connect below decides.
			if(portNotReported==true){
				fallbackPort=prefs.getInt("cm_11_port", 10079);
				boolean portOpenAfterStart=false;
				if(isPortOpen(defaultPort)){portOpenAfterStart=true; activePort=defaultPort;}
				if(portOpenAfterStart==false && isPortOpen(fallbackPort)){portOpenAfterStart=true; activePort=fallbackPort;}
			}
		}

		s=new PixelSocket();
		try {
		if(!s.connectTo("127.0.0.1", activePort)){
			throw new Exception(con.getString(R.string.not_able_to_connect));
		}
		
		// Request layout: two length bytes at index 0, then eight shorts from index 2, the first
		// being 1 and the last two the point coordinates. pos ends at 18, and that 18 is written
		// back as the length.
		byte[] buffer = new byte[128];
		Point point = new Point(0, 0);
		// Request: total length at 0, followed by little-endian shorts
		int pos = 2;
		pos = writeShort(1, buffer, pos);
		pos = writeShort(0, buffer, pos);
		pos = writeShort(0, buffer, pos);
		pos = writeShort(0, buffer, pos);
		pos = writeShort(0, buffer, pos);
		pos = writeShort(0, buffer, pos);
		pos = writeShort(point.x, buffer, pos);
		pos = writeShort(point.y, buffer, pos);
		writeShort(pos, buffer, 0);
		s.writeBytes(buffer, pos);
		// The first 4 bytes of the reply hold the total reply length in their first short.
		if (s.readRange(buffer, 0, 4) == -1) {
			
			throw new Exception(con.getString(R.string.error)+" 1.");
			
		}
		// Reply header: length at 0, bounds (left, top, right, bottom) from 6
		pos = 0;
		int remaining = readShort(buffer, pos);
		// The rest of the reply is read into the same 128-byte buffer, so a larger stated length
		// is refused before reading.
		if (remaining > buffer.length) {
			throw new Exception(con.getString(R.string.error)+" 1.");
		}
		pos += 4;
		// readRange treats remaining as an end index, so this fills bytes 4 up to remaining; the
		// bounds start at index 6.
		s.readRange(buffer, pos, remaining);
		pos += 2;
		int left = readShort(buffer, pos);
		pos += 2;
		int top = readShort(buffer, pos);
		pos += 2;
		// The reply holds right and bottom edges; width and height are their distances from left
		// and top.
		int width = readShort(buffer, pos) - left;
		pos += 2;
		int height = readShort(buffer, pos) - top;
		// Refuses empty bounds and any size whose 4-byte-per-pixel total would not fit in an int
		// array length.
		if (width <= 0 || height <= 0 || (long) width * 4L * height > Integer.MAX_VALUE) {
			throw new Exception(con.getString(R.string.error)+" 1.");
		}
		byte[] imageInBytes = new byte[width * 4 * height];

		if (s.readFully(imageInBytes) == -1) {
			throw new Exception(con.getString(R.string.error)+" 2.");		
		}
		ByteBuffer pixels = ByteBuffer.wrap(imageInBytes);
		Bitmap bmp = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		// The byte array must hold exactly width*height*4 bytes, matching the four bytes per pixel
		// of ARGB_8888.
		bmp.copyPixelsFromBuffer(pixels);
		
		ScreenshotSaver.save(context, bmp, path, filename, rotation);
		
		} finally {
		try{
			// Runs on success and on every error after the socket is created, and a close failure
			// never hides the original exception.
			s.close();
		} catch (Exception e) {
			
		}
		}
		
	}
	
	

	
	/**
	 * Reports true only if a connection to localhost on that port completes within 100 ms; any
	 * failure counts as closed.
	 */
	private static boolean isPortOpen(int port){
		boolean portOpen=false;
		try {
			Socket socket = new Socket();

			socket.connect(new InetSocketAddress("localhost", port), 100);
			portOpen=true;
			try{
				socket.close();
			} catch (Exception e) {
				
			}
		} catch (Exception e) {
		    portOpen=false;
		}
		return portOpen;
	}
	
	
	/**
	 * Writes val as two little-endian bytes and returns the next position: 0x1234 gives 0x34 then
	 * 0x12, and only the low 16 bits are kept.
	 */
	private static int writeShort(int val, byte[] buffer, int pos)
    {
        buffer[pos] = (byte)val;
        buffer[pos + 1] = (byte)(val >> 8);
        return pos + 2;
    }

    /**
     * Reads two little-endian bytes as an unsigned value from 0 to 65535: bytes 0x34, 0x12 give
     * 0x1234.
     */
    private static int readShort(byte[] buffer, int pos)
    {
        return (buffer[pos + 1] & 0xFF) << 8 | 
                buffer[pos] & 0xFF;
    }

}
