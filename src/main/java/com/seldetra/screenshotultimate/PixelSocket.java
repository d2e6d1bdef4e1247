/*
 * Extends Socket with blocking read and write helpers that report failure by return value instead
 * of throwing. connectTo opens the connection, writeBytes sends a request, readRange and readFully
 * loop until their span is filled, and close hides I/O errors.
 */
package com.seldetra.screenshotultimate;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class PixelSocket extends Socket {

    /**
     * Repeats reads until the whole array is filled, because a single read may return fewer bytes.
     * Returns 0 when full, and -1 on end of stream or any exception.
     */
    public final int readFully(byte[] dst)
    {
        int total = 0;
        try{
            int len = dst.length;
            do
            {
                int datalen=super.getInputStream().read(dst, total, dst.length - total);
                if (datalen == -1)
                {
                    return -1;
                }
                total += datalen;
            } while (total < len);
            return 0;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * len is an end index, not a count: each read asks for len - start bytes at start, so start 4
     * with len 20 fills indexes 4 to 19. Returns 0 when done and -1 on end of stream or any
     * exception.
     */
    public final int readRange(byte[] dst, int start, int len)
    {
        try{
        do
        {
            int datalen=super.getInputStream().read(dst, start, len - start);
            if (datalen==-1)
            {
                return -1;
            }
            start += datalen;
        } while (start < len);
        return 0;
        } catch (Exception e) {
        }
        return -1;
    }
    /**
     * Write errors are swallowed, so the caller only finds out when the following read fails.
     */
    public final void writeBytes(byte[] data, int count)
    {
    	try{
    	super.getOutputStream().write(data, 0, count);
    	} catch (Exception e) {
    	}
    }

    /**
     * Connects only if not already connected, waiting at most 3000 ms. A refused or timed-out
     * connect returns false and leaves the socket open; any other I/O error closes it.
     */
    public final boolean connectTo(String hostName, int port)
    {
        boolean success = true;
        try{
        if (!super.isConnected())
        {
        		InetAddress address = InetAddress.getByName(hostName);
                super.connect(new InetSocketAddress(address, port),3000);
        }
        } catch (ConnectException ex) {
            success = false;
    	} catch (SocketTimeoutException ex) {
    		success = false;
    	} catch (IOException ex) {
            success = false;
            try
            {
                super.close();
            }
            catch (IOException ex2) { 
            }
        }
        return success;
    }

    @Override
    public final void close()
    {
        try
        {
            super.close();
        }
        catch (IOException ex) { 
        }
    }
}
