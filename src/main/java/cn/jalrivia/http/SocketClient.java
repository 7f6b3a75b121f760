/*
 * Sends one message over a new TCP socket and reads back a single reply whose first four bytes are
 * a decimal length. send(byte[]) puts a four-digit zero-padded length before the message, while
 * send(String) and sendByNoPad write the text unchanged. All three go through send(String,
 * boolean), which connects, writes, reads the length and the body, and closes the socket. Connect,
 * write and read failures are all raised as SocketException with code "2222".
 */
package cn.jalrivia.http;

import cn.jalrivia.exception.SocketException;
import cn.jalrivia.library.Log;
import cn.jalrivia.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.Charset;

public class SocketClient {
    public String hostIP;
    public int hostPort;
    /**
     * The read timeout in milliseconds, applied with setSoTimeout; it does not limit the connect
     * itself.
     */
    public int timeout = 50000;
    /**
     * Used both to encode the message and to decode the reply, including its four-byte length
     * field.
     */
    public String charset = Charset.defaultCharset().name();

    public String send(String message) throws SocketException {
        return this.send(message, false);
    }

    public SocketClient() {
    }

    /**
     * The prefix counts the raw bytes before they are decoded, so 37 bytes are sent as "0037"
     * followed by the text.
     */
    public String send(byte[] bytes) throws SocketException {
        try {
            return this.send(StringUtil.leftPad(bytes.length + "", 4, "0") + new String(bytes, this.charset));
        } catch (SocketException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The bytes are sent without a length prefix, and the reply is returned with its four-byte
     * length field kept at the front.
     */
    public String sendByNoPad(byte[] bytes) throws SocketException {
        try {
            return this.send(new String(bytes, this.charset), true);
        } catch (SocketException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public SocketClient(String hostIP, int hostPort) {
        this.hostIP = hostIP;
        this.hostPort = hostPort;
    }

    /**
     * isSignMsg changes only the reply: when true, the four length bytes are kept at the front of
     * the returned string.
     */
    public String send(String message, boolean isSignMsg) throws SocketException {
        byte[] bufferSend = null;

        try {
            Log.debug("发送报文:" + message);
            // If encoding fails, bufferSend stays null, the write below throws, and the caller
            // gets a SocketException.
            bufferSend = message.getBytes(this.charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;

        try {
            Log.debug("连接[IP=" + this.hostIP + "，PORT=" + this.hostPort + "，TIMEOUT=" + this.timeout + "]");
            socket = new Socket(this.hostIP, this.hostPort);
            socket.setSoTimeout(this.timeout);
            out = socket.getOutputStream();
            in = socket.getInputStream();
            Log.debug("连接成功[IP=" + this.hostIP + "，PORT=" + this.hostPort + "，TIMEOUT=" + this.timeout + "]");
            out.write(bufferSend);
            out.flush();
        } catch (Exception e) {
            Log.error("发送数据" + e.getMessage());
            e.printStackTrace();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
            // Any connect or write failure closes the socket and is reported as code "2222" with
            // the message for timeout.
            throw new SocketException("2222", "超时");
        }

        String res = "";

        try {
            byte[] bytesLen = new byte[4];
            // Reads all 4 prefix bytes, decoded as decimal digits. A
            // non-numeric prefix fails parsing and becomes a SocketException.
            int n;
            for (int j = 0; j < 4; j += n) {
                n = in.read(bytesLen, j, 4 - j);
                if (n == -1) {
                    break;
                }
            }
            Log.debug("接收应答，数据包长度域" + new String(bytesLen, this.charset));
            // The digits are decoded as a decimal length, so "0128" means 128 bytes follow.
            int packageLen = Integer.parseInt(new String(bytesLen, this.charset));
            byte[] result = new byte[packageLen];

            int len;
            // Reads until packageLen bytes have arrived; if the stream ends early, the remaining
            // bytes stay zero and are decoded anyway.
            for (int i = 0; i < packageLen; i += len) {
                len = in.read(result, i, packageLen - i);
                if (len == -1) {
                    break;
                }
            }

            if (isSignMsg) {
                // The header comes first, so a "0005" header with the body "hello" returns
                // "0005hello".
                byte[] signResultByte = new byte[packageLen + 4];
                System.arraycopy(bytesLen, 0, signResultByte, 0, 4);
                System.arraycopy(result, 0, signResultByte, 4, packageLen);
                result = signResultByte;
            }

            res = new String(result, this.charset);
            Log.debug("接收应答数据:" + res);
        } catch (Exception e) {
            Log.error("接收数据" + e.getMessage());
            e.printStackTrace();
            // Read timeouts and a non-numeric length field both end up here as code "2222".
            throw new SocketException("2222", "超时");
        } finally {
            // The streams and the socket are closed whether the reply was read or failed.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }

                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return res;
    }

    public SocketClient(String hostIP, int hostPort, String charset) {
        this.hostIP = hostIP;
        this.hostPort = hostPort;
        this.charset = charset;
    }

    public SocketClient(String hostIP, int hostPort, String charset, int timeout) {
        this.hostIP = hostIP;
        this.hostPort = hostPort;
        this.timeout = timeout;
        this.charset = charset;
    }
}
