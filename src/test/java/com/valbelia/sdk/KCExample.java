/*
 * Runs one login, call and logout cycle against a live server and prints what happens instead of
 * asserting. It points the AMS and address-server fields at that server and queues only link
 * events from the listener. It then logs in and waits up to 30 seconds for the first link event.
 * Only a TCP_CONNECT leads on to dialing the given number without video and hanging up. The
 * session is logged out and freed whether or not it connected.
 */
package com.valbelia.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the SDK, hosted by Robolectric. The README's example command runs it
 * against the server stand-in with -Dserver, -Dsid, -Dtoken, -Daccount, -Dpwd and -Dnumber.
 */
@RunWith(RobolectricTestRunner.class)
public class KCExample {
	@Test
	public void run() throws Exception {
		String server = System.getProperty("server");
		KCBase.AMS_URL_ADDRESS = server + "/ams";
		KCBase.SRV_URL_ADDRESS = server + "/addr";

		KCSession session = new KCSession();
		session.Init(RuntimeEnvironment.getApplication());
		BlockingQueue<Integer> link = new LinkedBlockingQueue<>();
		session.AddCallBack((event, reason, param, msg, video, meeting) -> {
			System.out.println("event " + event + " reason " + reason + ": " + msg + (video ? " video" : "") + (meeting ? " meeting" : ""));
			if (event == KCBase.TCP_CONNECT || event == KCBase.TCP_DISCONNECT) {
				link.add(event);
			}
		});
		session.Login(System.getProperty("sid"), System.getProperty("token"), System.getProperty("account"), System.getProperty("pwd"));
		// poll returns null on timeout, and equals(null) is false, so a timeout counts as failed,
		// just like a TCP_DISCONNECT.
		boolean connected = Integer.valueOf(KCBase.TCP_CONNECT).equals(link.poll(30, SECONDS));
		System.out.println("Login: " + (connected ? "connected to the CS" : "failed"));
		if (connected) {
			String number = System.getProperty("number");
			System.out.println("Dialing " + number + ": " + session.Dialing(number, false, false));
			System.out.println("Hangup: " + session.Hangup());
		}
		session.LoginOut();
		session.Free();
		System.out.println("LoginOut, Free: done");
	}
}
