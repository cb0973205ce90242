// Stand-in for the UGo media engine's parameter objects (the vendor's native engine can't be had here).
// Each object holds just the fields that KCSession fills or reads.
package com.gl.softphone;

public class UGoAPIParam {
	private static final UGoAPIParam INSTANCE = new UGoAPIParam();

	public static UGoAPIParam getInstance() {
		return INSTANCE;
	}

	//事件类型, in the engine's event id order
	public enum EventTypeEnum {
		eUGo_CALLINCOMING_EV, eUGo_CALLANSWER_EV, eUGo_CALLDIALING_EV, eUGo_CALLHUNGUP_EV,
		eUGo_CALL_TRANS_STATE_EV, eUGo_VIDEO_EV, eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV, eUGo_NETWORK_EV,
		eUGo_VIDEO_NETWORK_EV, eUGo_UPSINGLEPASS_EV, eUGo_DNSINGLEPASS_EV, eUGo_TCPTRANSPORT_EV,
		eUGo_CONFERENCE_EV, eUGo_GETDTMF_EV
	}

	public static class ConferenceDialPara {
		public int bvideo;
		public int conftype;
		public String roompwd, roomname, remark;
		public int user_num;
		public String user_attr;
	}

	public static class ConferenceInfo {
		public int bvideo;
		public int conftype;
		public String roomid, roompwd, roomname, remark;
		public int callmode;
	}

	public static class MediaFilePlayPara {
		public byte[] audioData;
		public int iFileFormat, iDirect, iLoop, mode, data_size;
	}

	public static class VideoRenderCfg {
		public Object pWindowLocal, pWindowRemote;
		public int renderMode, remoteWidth, remoteHeight;
	}

	public static class VideoDevicePara {
		public int usCameraIdx;
		public int iRotateAngle;
	}

	public static class VideoEncCfg {
		public int ucFirstSelectedPt, ucUseHwEnc, ucUseHwDec, ucmaxFramerate;
		public int usWidth, usHeight, usMinBitrate, usMaxBitrate, usStartBitrate;
		public int[][] bitrates = new int[3][3], presets = new int[3][3], fps = new int[3][3];
	}

	public static class VideoDecCfg {
		public int uiMaxDefinition, ucmaxFramerate, ucScreenType;
	}

	public static class DecodeConfig {
		public int codec_nums;
		public String codec_types;
	}

	public static class IceCfg {
		public boolean ice_enabled, ipv6_enabled;
		public String stun_server;
	}

	public static class TcpCfg {
		public boolean tcp_enabled;
		public String tcp_srvaddr;
	}

	public static class MediaCfg {
		public int ucRealTimeType, ucVideoEnable, ucEmodelEnable, ucFecEnable, ucRtpEncEnable;
		public int ucExtMediaProcEn, ucExtAudioTransEnable, ucIPv6Enabled;
		public boolean vieFecEnabled, vieNackEnabled;
	}

	public static class UGoCfg {
		public boolean rc4_enabled, compress_enabled, tlv_enabled, ipv6_enabled, csrv_enabled;
		public int video_enabled, platform, atype;
		public String uid, phone, brand, nickname, localipaddr;
	}

	public static class RTPCfg {
		public int uiRTPTimeout;
		public boolean uiFixLowPayload;
	}

	public static class RTPSrvCfg {
		public int rtp_list_length;
		public String rtppcfg;
	}

	public CallDialPara stCallDialPara = new CallDialPara();
	public ConferenceDialPara stConferenceCallDialPara = new ConferenceDialPara();
	public ConferenceInfo stConferenceInfo = new ConferenceInfo();
	public MediaFilePlayPara stMediaFilePlayPara = new MediaFilePlayPara();
	public VideoRenderCfg stVideoRenderCfg = new VideoRenderCfg();
	public VideoDevicePara stVideoDevicePara = new VideoDevicePara();
	public VideoEncCfg stVideoEncCfg = new VideoEncCfg();
	public VideoDecCfg stVideoDecCfg = new VideoDecCfg();
	public DecodeConfig decodeConfig = new DecodeConfig();
	public IceCfg stIceCfg = new IceCfg();
	public TcpCfg stTcpCfg = new TcpCfg();
	public MediaCfg stMediaCfg = new MediaCfg();
	public UGoCfg stUGoCfg = new UGoCfg();
	public RTPCfg stRTPCfg = new RTPCfg();
	public RTPSrvCfg astRTPSrvCfg = new RTPSrvCfg();
}
