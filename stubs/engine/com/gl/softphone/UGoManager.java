// Stand-in for the UGo media engine (the vendor's native engine can't be had here). It keeps what it
// is given and reads it back, answering 0, or -1 before pub_UGoInit and after pub_UGoDestroy. It
// places no calls and raises no events of its own: whoever plays the engine calls eventCallback.
package com.gl.softphone;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class UGoManager {
	public interface IUGoCallbacks {
		void eventCallback(int evt, int ev_reason, String message, String param);
		void sendCallback(byte[] data, int len);
		void traceCallback(String nUid, String logInfo, int length);
		void encryptCallback(byte[] decryptedData, byte[] encryptedData, int len, int[] obj);
		void decryptCallback(byte[] encryptedData, byte[] decryptedData, int len, int[] obj);
		int mediaProcCallback(short[] data, short[] length, int srate, int restype, boolean down);
		void initPlayout(int serviceId, int inputRate, int enc);
		void initRecording(int serviceId, int inputRate, int ret);
		int readRecordingData(byte[] serviceId, int callId);
		int writePlayoutData(byte[] serviceId, int callId);
		void screenshotCallback(byte[] serviceId, int callId, int format, int ret, int i, int j);
	}

	private static UGoManager instance = new UGoManager();

	//音频编解码表
	private static final String[] CODEC_NAMES = {"OPUS", "AAC", "G729", "ILBC", "AMR", "OPUS NB", "SILK WB"};
	private final int[] codecTypes = {111, 96, 18, 102, 97, 112, 103};
	private final int[] codecEnabled = {1, 1, 1, 1, 1, 1, 1};

	private boolean inited = false;
	public IUGoCallbacks callbacks = null;
	public boolean loaded = false;
	public Context context = null;
	public final Map<Integer, Object> configs = new ConcurrentHashMap<Integer, Object>();
	public CallDialPara dial = null;
	public UGoAPIParam.ConferenceDialPara conferenceDial = null;
	public UGoAPIParam.ConferenceDialPara conferenceInvite = null;
	public UGoAPIParam.ConferenceInfo conferenceJoin = null;
	public boolean conferenceDeleted = false;
	public boolean answered = false;
	public int hangupReason = -1;
	public int iceMode = -1;
	public int callMode = -1;
	public boolean speaker = false;
	public boolean mute = false;
	public final StringBuilder dtmf = new StringBuilder();
	public UGoAPIParam.MediaFilePlayPara file = null;
	public int videoState = 0;
	public int cameraIdx = 0;
	public int rotateAngle = -1;
	public int sendRotation = 0;
	public int recvRotation = 0;
	public final ByteArrayOutputStream fromCs = new ByteArrayOutputStream();

	public static synchronized UGoManager getInstance() {
		return instance;
	}

	public void pub_UGoCallbacks(IUGoCallbacks cb) { callbacks = cb; }
	public void pub_UGoLoadMediaEngine() { loaded = true; }
	public void pub_setAndroidContext(Context con) { context = con; }
	public int pub_UGoInit() { inited = true; return 0; }
	public int pub_UGoDebugEnabled(boolean enabled, String path) { return inited ? 0 : -1; }

	//销毁: the next getInstance() is a new engine that has not been initialised
	public int pub_UGoDestroy() {
		synchronized (UGoManager.class) {
			instance = new UGoManager();
		}
		return inited ? 0 : -1;
	}

	public int pub_UGoDial(CallDialPara para, int flag) { if (!inited) return -1; dial = para; return 0; }
	public int pub_UGoConferenceDial(UGoAPIParam.ConferenceDialPara para, int flag) { if (!inited) return -1; conferenceDial = para; return 0; }
	public int pub_UGoConferenceInv(UGoAPIParam.ConferenceDialPara para, int flag) { if (!inited) return -1; conferenceInvite = para; return 0; }
	public int pub_UGoConferenceJoin(UGoAPIParam.ConferenceInfo para, int flag) { if (!inited) return -1; conferenceJoin = para; return 0; }
	public int pub_UGoConferenceDel(int flag) { if (!inited) return -1; conferenceDeleted = true; return 0; }
	public int pub_UGoAnswer() { if (!inited) return -1; answered = true; return 0; }
	public int pub_UGoHangup(int reason) { if (!inited) return -1; hangupReason = reason; return 0; }
	public int pub_UGoChangeICE(int mode) { if (!inited) return -1; iceMode = mode; return 0; }
	public int pub_UGOChangeCallMode(int mode) { if (!inited) return -1; callMode = mode; return 0; }
	public int pub_UGoSetLoudSpeakerStatus(boolean on) { if (!inited) return -1; speaker = on; return 0; }
	public boolean pub_UGoGetLoudSpeakerStatus() { return speaker; }
	public int pub_UGoSetMicMute(boolean on) { if (!inited) return -1; mute = on; return 0; }
	public boolean pub_UGoGetMicMute() { return mute; }
	public int pub_UGoSendDTMF(char key) { if (!inited) return -1; dtmf.append(key); return 0; }
	public int pub_UGoPlayFile(UGoAPIParam.MediaFilePlayPara para) { if (!inited) return -1; file = para; return 0; }
	public int pub_UGoStopFile() { if (!inited) return -1; file = null; return 0; }
	public int pub_UGoStartVideo(int type) { if (!inited) return -1; videoState |= type; return 0; }
	public int pub_UGoStopVideo(int type) { if (!inited) return -1; videoState &= ~type; return 0; }
	public int pub_UGoVideoSetSendReciveRotation(int send, int recv) { if (!inited) return -1; sendRotation = send; recvRotation = recv; return 0; }

	public int pub_UGoVideoGetCamera(UGoAPIParam.VideoDevicePara para) {
		if (!inited) return -1;
		para.usCameraIdx = cameraIdx;
		para.iRotateAngle = rotateAngle;
		return 0;
	}

	public int pub_UGoSetVideoDevice(UGoAPIParam.VideoDevicePara para) {
		if (!inited) return -1;
		cameraIdx = para.usCameraIdx;
		rotateAngle = para.iRotateAngle;
		return 0;
	}

	//CS发来的数据
	public int pub_UGoTcpRecvMsg(byte[] data, int len) {
		if (!inited) return -1;
		fromCs.write(data, 0, len);
		return 0;
	}

	public int pub_UGoSetConfig(int id, Object cfg, int flag) {
		if (!inited) return -1;
		configs.put(id, cfg);
		if (id == 108) {
			EncodeConfig codec = (EncodeConfig) cfg;
			for (int i = 0; i < CODEC_NAMES.length; i++) {
				if (CODEC_NAMES[i].equals(codec.plname)) {
					codecTypes[i] = codec.pltype;
					codecEnabled[i] = codec.enabled;
				}
			}
		}
		return 0;
	}

	/**
	 * The parameter objects are KCSession's own, so only 108, the codec table, is written here.
	 */
	public int pub_UGoGetConfig(int id, Object cfg, int flag) {
		if (!inited) return -1;
		if (id == 108) {
			StringBuilder sb = new StringBuilder("{\"codec_nums\":" + CODEC_NAMES.length + ",\"codecs\":[");
			for (int i = 0; i < CODEC_NAMES.length; i++) {
				sb.append(i == 0 ? "" : ",").append("{\"pltype\":").append(codecTypes[i])
					.append(",\"plname\":\"").append(CODEC_NAMES[i]).append("\",\"enabled\":").append(codecEnabled[i]).append('}');
			}
			((UGoAPIParam.DecodeConfig) cfg).codec_nums = CODEC_NAMES.length;
			((UGoAPIParam.DecodeConfig) cfg).codec_types = sb.append("]}").toString();
		}
		return 0;
	}
}
