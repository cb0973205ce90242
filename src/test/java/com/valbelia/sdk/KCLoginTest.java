/*
 * Drives KCSession.Login end to end against a StubServer on loopback ports. It checks three
 * things: the "event/reason/message" strings each listener call produces, the configuration
 * objects the engine stub records under numeric keys, and the CS link itself. Before each test,
 * the AMS and address-server fields point at the stub. Some tests repoint them at closed ports or
 * at a blocking server from serve, to force failures or races. tearDown logs out, frees the
 * session and stops the stub after every test.
 */
package com.valbelia.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KCLoginTest {
	private final KCSession session = new KCSession();
	/**
	 * Filled from the SDK's threads, so tests read it only with timed polls.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private StubServer server;
	private UGoManager engine;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0, 0, 0);
		KCBase.AMS_URL_ADDRESS = server.url() + "/ams";
		KCBase.SRV_URL_ADDRESS = server.url() + "/addr";
		session.Init(RuntimeEnvironment.getApplication());
		session.AddCallBack((e, r, p, m, v, mt) -> {
			events.add(e + "/" + r + "/" + m);
		});
		engine = UGoManager.getInstance();
	}

	@After
	public void tearDown() {
		session.LoginOut();
		session.Free();
		server.stop();
	}

	/**
	 * Binds an ephemeral port and closes it at once, so connecting to the returned port is
	 * expected to be refused.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Checks up to 200 times at 100 ms, about 20 seconds, then asserts once more, so a condition
	 * still false fails the test.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/** A loopback HTTP server that counts down asked on each request and answers body once answer opens. */
	private static HttpServer serve(byte[] body, CountDownLatch asked, CountDownLatch answer) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			asked.countDown();
			try {
				// Holding the reply lets a test act, such as logging out, while the client is
				// still mid-request.
				answer.await();
			} catch (InterruptedException e) {
				return;
			}
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		s.start();
		return s;
	}

	@Test
	public void loginConfiguresTheEngineAndLinksToTheCs() throws Exception {
		session.Login("sid1", "token1", "10001", "pass1");
		// The first event must be TCP_CONNECT, reason 0, naming the stub's first CS address.
		assertEquals(KCBase.TCP_CONNECT + "/0/" + server.csAddress(0), events.poll(20, SECONDS));
		UGoAPIParam.UGoCfg ugo = (UGoAPIParam.UGoCfg) engine.configs.get(0);
		// uid must equal the account given to Login. The phone and nickname asserted next must
		// match what the stub server serves.
		assertEquals("10001", ugo.uid);
		assertEquals("13800000001", ugo.phone);
		assertEquals("Alice", ugo.nickname);
		assertEquals("127.0.0.1:3478", ((UGoAPIParam.IceCfg) engine.configs.get(2)).stun_server);
		// Key 3 may arrive after the link is up, so the test waits for it instead of asserting at
		// once.
		waitFor(() -> engine.configs.containsKey(3));
		JSONArray rtpp = new JSONArray(((UGoAPIParam.RTPSrvCfg) engine.configs.get(3)).rtppcfg);
		assertEquals(2, rtpp.length());
		for (int i = 0; i < rtpp.length(); i++) {
			JSONObject host = rtpp.getJSONObject(i);
			assertEquals("127.0.0.1", host.getString("ip"));
			assertEquals(0, host.getInt("lost"));
			assertTrue(host.getInt("delay") < 3000);
		}
	}

	@Test
	public void eachFailedLoginStepIsReportedWithItsReason() throws Exception {
		session.Login("sid1", "token1", "10001", "wrong");
		// A wrong password must stop Login at the AMS step with reason 1.
		assertEquals(KCBase.TCP_DISCONNECT + "/1/AMS认证失败", events.poll(20, SECONDS));

		// With the AMS step passing, an address server on a closed port must fail with reason 2.
		KCBase.SRV_URL_ADDRESS = "http://127.0.0.1:" + closedPort() + "/addr";
		session.Login("sid1", "token1", "10001", "pass1");
		assertEquals(KCBase.TCP_DISCONNECT + "/2/服务器地址获取失败", events.poll(20, SECONDS));

		// an address server whose CS list is on a port where nothing listens
		byte[] addr = ("{\"getcsurl\":\"http://127.0.0.1:" + closedPort() + "/cs\"}").getBytes();
		// A zero-count latch never blocks, so serve counts and replies at once.
		CountDownLatch open = new CountDownLatch(0);
		HttpServer addrServer = serve(addr, open, open);
		KCBase.SRV_URL_ADDRESS = "http://127.0.0.1:" + addrServer.getAddress().getPort() + "/addr";
		session.Login("sid1", "token1", "10001", "pass1");
		// The address reply names a closed CS URL, so the third step must fail with reason 3.
		assertEquals(KCBase.TCP_DISCONNECT + "/3/CS服务器地址获取失败", events.poll(20, SECONDS));
		addrServer.stop(0);
	}

	@Test
	public void aLoginLoggedOutDuringItsHttpStepsNeitherConfiguresNorLinksAfterwards() throws Exception {
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		byte[] ok = "{\"result\":0}".getBytes();
		HttpServer ams = serve(ok, asked, answer);
		KCBase.AMS_URL_ADDRESS = "http://127.0.0.1:" + ams.getAddress().getPort() + "/ams";
		session.Login("sid1", "token1", "10001", "pass1");
		// Once asked opens, Login is inside its AMS request, so LoginOut below races it
		// deliberately.
		assertTrue(asked.await(20, SECONDS));
		session.LoginOut();
		answer.countDown();
		// After the AMS answers, the stopped login must raise no event and leave config key 0
		// unset.
		assertNull(events.poll(5, SECONDS));
		assertFalse(engine.configs.containsKey(0));
		ams.stop(0);
	}

	@Test
	public void theCsLinkRelaysBothWaysAndMovesToTheNextCsWhenItDrops() throws Exception {
		session.Login("sid1", "token1", "10001", "pass1");
		assertEquals(KCBase.TCP_CONNECT + "/0/" + server.csAddress(0), events.poll(20, SECONDS));
		// A raw client on the first CS port must see the session's bytes, and its own bytes must
		// reach the engine's fromCs record.
		try (Socket peer = new Socket("127.0.0.1", Integer.parseInt(server.csAddress(0).split(":")[1]))) {
			peer.getOutputStream().write("from-cs".getBytes());
			waitFor(() -> engine.fromCs.toString().equals("from-cs"));
			session.sendCallback("to-cs".getBytes(), 5);
			// The read timeout keeps the test from hanging if the bytes never come.
			peer.setSoTimeout(20000);
			assertEquals("to-cs", new String(peer.getInputStream().readNBytes(5)));
		}
		server.dropLinks();
		// After the stub drops its links, the test expects a disconnect from the first CS, then a
		// connect to the second, after KCTcp's two-second pause.
		assertEquals(KCBase.TCP_DISCONNECT + "/0/" + server.csAddress(0), events.poll(20, SECONDS));
		assertEquals(KCBase.TCP_CONNECT + "/0/" + server.csAddress(1), events.poll(20, SECONDS));
		session.LoginOut();
		server.dropLinks();
		// After LoginOut, a drop must bring no event for four seconds, longer than that pause.
		assertNull(events.poll(4, SECONDS));
	}
}
