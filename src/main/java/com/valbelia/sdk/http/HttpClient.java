/*
 * Each public request method pairs one KCBase address field, read at call time, with its parameter
 * names and passes both to Get. Get builds the query, connects with 10-second connect and read
 * timeouts and decodes the body as UTF-8. It logs and swallows every exception, so callers see any
 * failure only as null. GetLocalIP needs no server and returns the first non-loopback IPv4 address
 * that the platform lists.
 */
package com.valbelia.sdk.http;

import com.valbelia.sdk.KCBase;
import com.valbelia.sdk.util.KCLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * HTTP GETs of the login servers in KCBase. Each returns the body on HTTP 200 and null on any
 * failure.
 */
public class HttpClient {
	public static String LoginAMS(String sid, String token, String account, String pwd, String ip) {
		return Get(KCBase.AMS_URL_ADDRESS, "sid", sid, "token", token, "account", account, "pwd", pwd, "ip", ip);
	}

	public static String GetUrl(String account) {
		return Get(KCBase.SRV_URL_ADDRESS, "account", account);
	}

	public static String GetCS(String account) {
		return Get(KCBase.CS_URL_ADDRESS, "account", account);
	}

	public static String GetRTPP(String account) {
		return Get(KCBase.RTPP_URL_ADDRESS, "account", account);
	}

	//第一个非回环IPv4地址
	public static String GetLocalIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			KCLog.e("GetLocalIP " + e);
		}
		return null;
	}

	/**
	 * args are name, value pairs, sent URL-encoded as the query; the address may end with "?".
	 */
	private static String Get(String url, String... args) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder(url);
			if (!url.endsWith("?")) {
				sb.append('?');
			}
			for (int i = 0; i < args.length; i += 2) {
				// Only the values are URL-encoded, so ("sid","a b","ip","x") gives
				// "?sid=a+b&ip=x". An odd argument count or a null value throws here and so also
				// yields null.
				sb.append(i == 0 ? "" : "&").append(args[i]).append('=').append(URLEncoder.encode(args[i + 1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, including other 2xx codes, gives null without reading the
			// body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			KCLog.e("HttpClient " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
