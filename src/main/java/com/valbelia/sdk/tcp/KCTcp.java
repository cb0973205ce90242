/*
 * Start replaces any current socket and connects a fresh one on a new reader thread, with a
 * 10-second timeout. The reader tells every session listener TCP_CONNECT or TCP_DISCONNECT, with
 * the address as the message. mSocket marks the current reader: Start, Stop, Send and IsCurrent
 * share this object's lock, and a reader whose socket was replaced or stopped ends quietly. A
 * current reader that loses its link waits two seconds and, if still current, calls the session's
 * NextTcpConnect. mKCSession must be set before Start.
 */
package com.valbelia.sdk.tcp;

import com.gl.softphone.UGoManager;
import com.valbelia.sdk.KCBase;
import com.valbelia.sdk.KCSession;
import com.valbelia.sdk.util.KCLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * The TCP link to one CS. What the CS sends goes to the engine; a link that fails or drops is
 * told to the listeners and, after a short pause, the session tries its next CS.
 */
public class KCTcp {
	public KCSession mKCSession = null;
	private Socket mSocket = null;

	public synchronized void Start(final String strIp, final int nPort) {
		// Closing the old socket makes its blocked reader fail out, no longer current.
		Stop();
		final Socket socket = new Socket();
		mSocket = socket;
		new Thread(new Runnable() {
			public void run() {
				Link(socket, strIp, nPort);
			}
		}).start();
	}

	public synchronized void Stop() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				KCLog.e("KCTcp close " + e);
			}
			mSocket = null;
		}
	}

	public synchronized void Send(byte[] data, int len) {
		if (mSocket != null && mSocket.isConnected()) {
			try {
				mSocket.getOutputStream().write(data, 0, len);
			} catch (IOException e) {
				KCLog.e("KCTcp send " + e);
			}
		}
	}

	private synchronized boolean IsCurrent(Socket socket) {
		return socket == mSocket;
	}

	private void Link(Socket socket, String strIp, int nPort) {
		String strAddr = strIp + ":" + nPort;
		try {
			socket.connect(new InetSocketAddress(strIp, nPort), 10000);
			Tell(KCBase.TCP_CONNECT, strAddr);
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[4096];
			int len;
			// buf is reused on each read, so the engine gets a copy.
			while ((len = in.read(buf)) > 0) {
				UGoManager.getInstance().pub_UGoTcpRecvMsg(Arrays.copyOf(buf, len), len);
			}
		} catch (IOException e) {
			KCLog.e("KCTcp " + strAddr + " " + e);
		}
		//Stop()或新的Start()之后不再重连
		if (IsCurrent(socket)) {
			Tell(KCBase.TCP_DISCONNECT, strAddr);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return;
			}
			if (IsCurrent(socket)) {
				mKCSession.NextTcpConnect();
			}
		}
	}

	private void Tell(int nEvent, String strAddr) {
		for (int i = 0; i < mKCSession.mEventListen.size(); i++) {
			mKCSession.mEventListen.get(i).CallBackFunc(nEvent, 0, 0, strAddr, false, false);
		}
	}
}
