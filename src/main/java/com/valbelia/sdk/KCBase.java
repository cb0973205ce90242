package com.valbelia.sdk;

/**
 * The SDK's shared constants: the event codes KCEventListen receives, the camera and rotation
 * choices, and the server addresses the login uses.
 */
public class KCBase {
	//事件
	public static final int TCP_CONNECT = 0;
	public static final int TCP_DISCONNECT = 1;
	public static final int CALL_INCOME = 2;
	public static final int CALL_ANSWER = 3;
	public static final int CALL_ALERT = 4;
	public static final int CALL_OUTFAIL = 5;
	public static final int CALL_HANDUP = 6;
	public static final int CALL_AUDIO_MODE = 7;
	public static final int CALL_ANETWORK = 8;
	public static final int CALL_VNETWORK = 9;
	public static final int CONF_EVENT = 10;
	public static final int DTMF_RECV = 11;

	//服务器地址: the app sets the AMS and address server; GetUrl fills the other two
	public static String AMS_URL_ADDRESS = "";
	public static String SRV_URL_ADDRESS = "";
	public static String CS_URL_ADDRESS = "";
	public static String RTPP_URL_ADDRESS = "";

	public enum CameraType {
		LOCAL, REMOTE, ALL
	}

	public enum RotateType {
		DEFAULT, RETATE_0, RETATE_90, RETATE_180, RETATE_270
	}
}
