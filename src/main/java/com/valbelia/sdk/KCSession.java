/*
 * Wraps the UGo softphone engine for one signed-in client and forwards its events to registered
 * KCEventListen listeners. Login starts a background thread that authenticates over HTTP, looks up
 * service URLs and CS servers, pushes settings into the engine through the shared UGoAPIParam
 * structs, opens a TCP link to a CS server through KCTcp and then probes RTPP servers. Calls,
 * conferences, video windows, codecs and ringing each fill a field of UGoAPIParam and hand it to
 * UGoManager. Engine events come back through eventCallback, which updates the call state and a
 * 40-second auto-hangup timer before notifying listeners, while engine packets go out through
 * sendCallback. Init must run before everything else, and LoginOut stops both the login thread and
 * the TCP link.
 */
package com.valbelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gl.softphone.CallDialPara;
import com.gl.softphone.EncodeConfig;
import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.gl.softphone.VideoEncParam;
import com.google.gson.Gson;
import com.valbelia.sdk.http.HttpClient;
import com.valbelia.sdk.listen.KCEventListen;
import com.valbelia.sdk.tcp.KCTcp;
import com.valbelia.sdk.util.KCCrash;
import com.valbelia.sdk.util.KCLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance registered with the engine in Init receives every engine event, packet and trace
 * through the callback methods at the end of this class.
 */
public class KCSession implements UGoManager.IUGoCallbacks {
	/**
	 * Set by Init; ringing, asset loading and UpdateParam all read it, so those calls need Init to
	 * have run first.
	 */
	public Context mKCContext = null;
	/**
	 * Position in csService of the CS server to connect to; NextTcpConnect advances it and
	 * TcpConnect wraps it back to 0 once it passes the end of the list.
	 */
	private int nCSIndex = 0;
	/**
	 * Becomes 1 only after the login thread has configured the engine and started TCP, and
	 * LoginOut clears it. TcpConnect, NextTcpConnect and TcpDisConnect do nothing while it is 0.
	 */
	private int m_nLoad = 0;
	/**
	 * Filled on each login pass from HttpClient.GetLocalIP, or with the loopback text when that
	 * returns null; it goes to the AMS login request and into the engine config.
	 */
	private String m_strLocalIp = "";
	private String m_strSid = "";
	private String m_strToken = "";
	/**
	 * Client id given to Login; it is the key for the URL, CS and RTPP lookups and becomes the uid
	 * in the engine config.
	 */
	private String m_strClientId = "";
	private String m_strClientPwd = "";
    /**
     * These fields are filled from the AMS reply only for keys present in it, so a key missing
     * from a later reply leaves the earlier value in place.
     */
    private String m_phone = "";
    private String m_ssid = "";
    private String m_uid = "";
    public String m_im_ssid = "";
    private String m_name = "";
    private String m_forwardnumber = "";
	/**
	 * Entries are "host:port" text from GetCS, tried in list order by TcpConnect.
	 */
	private ArrayList<String> csService = new ArrayList<String>(); 
	/**
	 * Filled by GetRTPP; UpdateRtppParam pings each entry and reports the results to the engine.
	 */
	private ArrayList<String> rtppService = new ArrayList<String>();
	/**
	 * Filled by GetCS; UpdateParam passes only the first entry on to the engine, or an empty
	 * string when the list is empty.
	 */
	private ArrayList<String> stunService = new ArrayList<String>();
	/**
	 * Listeners are called in order of registration, by index, from the login thread and from
	 * eventCallback.
	 */
	public ArrayList<KCEventListen> mEventListen = new ArrayList<KCEventListen>();
	/**
	 * bLogin asks the login thread to make a login pass and bLoginExit ends its loop; the thread
	 * clears bLogin after its pass and then sets bLoginExit, so one pass is made per Login.
	 */
	private boolean bLogin = false;
    private boolean bLoginExit = false;
	/**
	 * Marks which login thread is current. A running thread that finds another value here while
	 * holding the session lock returns without touching the engine, the link or the flags.
	 */
	private Thread mLoginThread = null;
	/**
	 * The TCP link to the CS server; Init gives it a back-reference to this session, and
	 * sendCallback writes engine packets through it.
	 */
	private KCTcp mKCTcp = new KCTcp();
	/**
	 * Vibrator and ringtone player are owned by the synchronized StartRinging and StopRinging, and
	 * both are null when nothing is ringing.
	 */
	private Vibrator mVibrator = null;
	private MediaPlayer mRingerPlayer = null;
	private Activity mActivity = null;
    /**
     * The layouts come from InitVideo and the views are created there; all four stay null until
     * InitVideo has run.
     */
    private RelativeLayout mLocalLayout = null;
	private RelativeLayout mRemoteLayout = null;
	private SurfaceView mLocalView = null;
	private SurfaceView mRemoteView = null;
    /**
     * Auto-hangup countdown; it is non-null only while a countdown is pending.
     */
    private Timer mTimer = null;
    /**
     * Holds the call id from the latest incoming or dialing event, and the conference id after a
     * conference is created or joined; it is passed to listeners on answer and alert.
     */
    private String strCallId = "";
    /**
     * Written by eventCallback: 2 on an incoming call, 1 on dialing or remote ringing events, 3
     * when either side answers.
     */
    private int nCallStatus = 0;//0=空闲,1=呼叫中,2=来电中,3=通话中
    /**
     * Gates the per-event logging of the secondary event types in eventCallback.
     */
    private boolean bLogShow = true;
	/**
	 * true while the local and remote views are swapped; SwitchLayout sets it and StartVideo reads
	 * it to choose the window mapping.
	 */
	private boolean bCurBig = false;
	/**
	 * Replaced by the length of the "parties" array in conference event 70; InviteParties
	 * subtracts it from the cap to find how many more may be invited.
	 */
	private int conferenceCount = 1; //会议人数
	/**
	 * CreateConf keeps at most one fewer invitee than this, and both conference calls send this
	 * value as user_num whatever the list size.
	 */
	private int CONFERENCE_MAX_COUNT = 16; //会议最大数量

	public int getConferenceCount() {
		return conferenceCount;
	}

	/**
	 * Also called by eventCallback when a conference status notice arrives.
	 */
	public void setConferenceCount(int conferenceCount) {
		this.conferenceCount = conferenceCount;
	}

	//定时操作
	private void startCallTimer() {
		// stopCallTimer runs first, so mTimer is always null on the next line and each call
		// replaces any pending countdown with a fresh one.
		stopCallTimer();
		if (mTimer == null) {
            mTimer = new Timer();
            // Unless an answer, failure or hang-up event stops it first, Hangup runs on the
            // timer's own thread 40000 ms after the latest incoming, dialing or alert event.
            mTimer.schedule(new TimerTask() {
                public void run() {
					Hangup();
                }
            }, 40000);
        }
	}
    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is cleared and
     * startCallTimer builds a new Timer each time; purge drops the cancelled task.
     */
    private void stopCallTimer() {
    	if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
	}
	
	//初始化
	void Init(Context con) {
		// Order: keep the context, give KCTcp a back-reference, register this object for engine
		// callbacks, load the media engine, pass the Android context, then initialise with debug
		// output off.
		mKCContext = con;
		mKCTcp.mKCSession = this;
        KCCrash.getInstance().Init();
		UGoManager.getInstance().pub_UGoCallbacks(this);
		UGoManager.getInstance().pub_UGoLoadMediaEngine();
		UGoManager.getInstance().pub_setAndroidContext(con);
		UGoManager.getInstance().pub_UGoInit();    	
		UGoManager.getInstance().pub_UGoDebugEnabled(false, "");
	}
	
	/**
	 * Destroys the engine only; it does not log out or stop the TCP link, so LoginOut belongs
	 * before it.
	 */
	void Free() {
		UGoManager.getInstance().pub_UGoDestroy();
	}
    
	//回调
	void AddCallBack(KCEventListen eve) {
		// The same listener may be added twice and would then get every notification twice; remove
		// takes out one copy per call.
		mEventListen.add(eve);
	}
	
	void RemoveCallBack(KCEventListen eve) {
		mEventListen.remove(eve);
	}
	
	//登录
	void Login(final String sid, final String token, final String phone, final String pwd) {
		// LoginOut runs first, so any earlier login thread is replaced and an open TCP link is
		// stopped before the new credentials are stored.
		LoginOut();
		m_strSid = sid;
		m_strToken = token;
		m_strClientId = phone;
		m_strClientPwd = pwd;
		m_nLoad = 0;
		bLogin = true;
        bLoginExit = false;
		
        // All network and engine setup runs off the caller's thread, and results reach the caller
        // only through TCP_DISCONNECT callbacks on failure or the engine and TCP events that
        // follow success.
        mLoginThread = new Thread(new Runnable() {	
			public void run() {
                KCLog.e("LoginThread start");
				String strLocalIp = "";
				// The body runs once per Login: after the pass the thread sets bLoginExit, unless
				// it has already been replaced and returned.
				while (!bLoginExit) {
					if (bLogin) {
						// A null local address falls back to loopback, so the later steps always
						// get some address.
						strLocalIp = HttpClient.GetLocalIP();
						
						if (strLocalIp != null) { 
							m_strLocalIp = strLocalIp;
						}
						else {
							m_strLocalIp = "127.0.0.1";
						}
						// The steps are chained, each starting only if the one before it
						// succeeded: AMS login, URL lookup, CS server list, then engine setup and
						// TCP.
						if (LoginAMS()) {
		    				if (GetUrl()) {
	    						if (GetCS()) {    							
	    							synchronized (KCSession.this) {
	    								// A thread that LoginOut, or a new Login, has replaced
	    								// stops here and leaves the engine, link and flags alone.
	    								if (mLoginThread != Thread.currentThread()) {
	    									// Returning here keeps a replaced thread from
	    									// configuring the engine or opening a link after
	    									// LoginOut or a newer Login has taken over.
	    									return;
	    								}
	    								// UpdateParam, the m_nLoad change and TcpConnect share one
	    								// lock hold, so LoginOut cannot run between them;
	    								// TcpConnect needs m_nLoad to be 1 already, which is why
	    								// the flag is set in between.
	    								UpdateParam();
	    								m_nLoad = 1;
	    								TcpConnect();
	    							}
	    							// RTPP probing is outside the lock because it can take many
	    							// seconds of pings; a failed lookup just skips the engine's
	    							// RTPP update.
	    							if (GetRTPP()) {
	    								UpdateRtppParam();
	    							}
	    						}  	
	    						else {
	    							// Reason 3 reports that the CS server list could not be
	    							// fetched or parsed.
	    							for (int i = 0; i < mEventListen.size(); i++) {
	    								mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT, 3, 0, "CS服务器地址获取失败", false, false);
	    							}
	    						}	
		    				}
		    				else {
		    					// Reason 2 reports that the URL lookup failed.
		    					for (int i = 0; i < mEventListen.size(); i++) {
		    						mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT, 2, 0, "服务器地址获取失败", false, false);
		    					}
		    				}
		    			}
		    			else {
		    				// Reason 1 reports that AMS login failed, covering no reply, bad JSON
		    				// or a non-zero result.
		    				for (int i = 0; i < mEventListen.size(); i++) {
		    					mEventListen.get(i).CallBackFunc(KCBase.TCP_DISCONNECT, 1, 0, "AMS认证失败", false, false);
		    				}
		    			}
						
		    			// The ownership check is repeated before each write to shared flags, so a
		    			// replaced thread leaves the new thread's flags alone.
		    			synchronized (KCSession.this) {
		    				if (mLoginThread != Thread.currentThread()) {
		    					return;
		    				}
		    				bLogin = false;
		    			}
					}
					// Setting bLoginExit ends the loop whether or not login succeeded; a retry
					// needs another call to Login.
					synchronized (KCSession.this) {
						if (mLoginThread != Thread.currentThread()) {
							return;
						}
						bLoginExit = true;
					}
				}
				
				// Reached only by the thread that is still current; replaced threads return
				// earlier without this log line.
				KCLog.e("LoginThread stop");
			}
		});
        
        // mLoginThread is assigned before start, so the thread sees itself as current at its first
        // ownership check.
        mLoginThread.start();
	}
	/**
	 * TcpDisConnect must run before m_nLoad is cleared, since it only stops the link while m_nLoad
	 * is 1. The login thread is interrupted but not joined; it finishes its HTTP step, then finds
	 * under this lock that it is no longer mLoginThread and stops.
	 */
	synchronized void LoginOut() {
		// TcpDisConnect comes before the m_nLoad reset because it checks that flag.
		TcpDisConnect();
        if (mLoginThread != null) {
        	bLoginExit = true;
        	mLoginThread.interrupt();
        	mLoginThread = null;
        }

        m_nLoad = 0;
	}

    
    //TCP连接
    void TcpConnect() {
		// Connects only when login has finished its engine setup; an empty server list leaves the
		// link untouched.
		if (m_nLoad == 1) {
			int nCount = csService.size();
			if (nCount > 0) {
				if (nCSIndex >= nCount) {
					nCSIndex = 0;
				}

				// Each entry must be "host:port": the text before the first colon is the host and
				// the text after it must parse as an integer port.
				String[] all = csService.get(nCSIndex).split(":");
				String strIp = all[0];
				int nPort = Integer.parseInt(all[1]); 
				mKCTcp.Start(strIp, nPort);
			}
		}

	}
	/**
	 * Moves to the next CS server and connects to it. With three servers and index 2, the index
	 * becomes 3, TcpConnect wraps it to 0, and the first server is tried again.
	 */
	public void NextTcpConnect() {
		if (m_nLoad == 1) {
			nCSIndex++;
			TcpConnect();
		}

	}
	/**
	 * Does nothing before login completes, so calling LoginOut on a session that never connected
	 * leaves KCTcp untouched.
	 */
	private void TcpDisConnect() {
		if (m_nLoad == 1) {
			mKCTcp.Stop();
		}
	}
    
    //呼叫
	boolean Dialing(String strNum, boolean bVideo, boolean bAudio) {
		// Passes an empty user-data string.
		return Dialing(strNum, bVideo, bAudio, "");
	}
    /**
     * Returns true only when the number is all digits and the engine's dial call returns 0. Every
     * field of the shared stCallDialPara is reset on each call, so nothing carries over from the
     * previous dial.
     */
    boolean Dialing(String strNum, boolean bVideo, boolean bAudio, String strData) {
		KCLog.e("Dialing start = " + strNum);
    	// Rejects empty strings and any non-digit such as "+" or "-", so "+1234" fails and "1234"
    	// passes.
    	if (isNumber(strNum)) {
    		// Audio with bAudio false dials with mode 6 and the number in uid. With bAudio true it
    		// switches to mode 4 with the number in phone and uid cleared.
    		if (!bVideo) {
    			UGoAPIParam.getInstance().stCallDialPara.mode = 6;
    			UGoAPIParam.getInstance().stCallDialPara.phone = "";
    			UGoAPIParam.getInstance().stCallDialPara.uid = strNum;
    			UGoAPIParam.getInstance().stCallDialPara.video_enable = 0;
    			UGoAPIParam.getInstance().stCallDialPara.ucalltype = 0;
    	        UGoAPIParam.getInstance().stCallDialPara.userdata = strData;
    	        if(bAudio)
    	        {
    	        	UGoAPIParam.getInstance().stCallDialPara.mode = 4;
    	        	UGoAPIParam.getInstance().stCallDialPara.uid = "";
    	        	UGoAPIParam.getInstance().stCallDialPara.phone = strNum;
    	        }
    			if (UGoManager.getInstance().pub_UGoDial(UGoAPIParam.getInstance().stCallDialPara, 0) == 0) {
					KCLog.e("Dialing audio ok");
    				return true;
    			}
    		}
    		else {
    			// Video always dials with mode 6 and the number in uid; bAudio is ignored on this
    			// path.
    			UGoAPIParam.getInstance().stCallDialPara.mode = 6;
    			UGoAPIParam.getInstance().stCallDialPara.phone = "";
    			UGoAPIParam.getInstance().stCallDialPara.uid = strNum;
    			UGoAPIParam.getInstance().stCallDialPara.video_enable = 1;
    			UGoAPIParam.getInstance().stCallDialPara.ucalltype = 0;
    	        UGoAPIParam.getInstance().stCallDialPara.userdata = strData;
    			if (UGoManager.getInstance().pub_UGoDial(UGoAPIParam.getInstance().stCallDialPara, 0) == 0) {
					KCLog.e("Dialing video ok");
    				return true;
    			}
    		}
    	}
		KCLog.e("Dialing stop");
    	return false;
    }

	//会议
	boolean CreateConf(String strNum, boolean bVideo) {

		// strNum is a comma-separated list of members; empty entries such as the middle of "a,,b"
		// are skipped, so that input yields two members.
		String[] array = strNum.split(",");
		KCLog.e("Dialing conference clients : " + strNum + ", isVideo = " + bVideo);
        //设置会议最大数量
        if (array.length > CONFERENCE_MAX_COUNT-1) {
			// Keeps the first CONFERENCE_MAX_COUNT-1 entries, so with the cap at 16, a list of 20
			// is cut to its first 15.
			array = Arrays.copyOf(array, CONFERENCE_MAX_COUNT-1);
        }
        KCLog.e("Dialing conference clients new length : " + array.length + ", isVideo = " + bVideo);
		List<CallDialPara> list =  new ArrayList<>();
		for (String item:array) {
			// Each member gets its own CallDialPara with the same defaults Dialing uses for a uid
			// call, with video following bVideo.
			if (item != null && !item.isEmpty()) {
				CallDialPara dialPara = new CallDialPara();
				dialPara.mode = 6;
				dialPara.phone = "";
				dialPara.uid = item;
				dialPara.ucalltype = 0;
				dialPara.userdata="";
				if (bVideo){
					dialPara.video_enable = 1;
				}else {
					dialPara.video_enable = 0;
				}
				// Entries starting with '1' or '0' switch to mode 4 with the text in phone and
				// video off, even in a video conference; all others stay as uid members.
				if((item.charAt(0) == '1') || (item.charAt(0) == '0'))
				{
					dialPara.mode = 4;
					dialPara.uid = "";
					dialPara.phone = item;
					dialPara.video_enable = 0;
				}
				list.add(dialPara);
			}
		}
		// Gson turns the list into a JSON array of the CallDialPara fields, and that text becomes
		// user_attr in the shared conference struct.
		Gson json = new Gson();
		String strArray = json.toJson(list);
		KCLog.e("Dialing conference strArray : " + strArray + ", isVideo = " + bVideo);
		if (bVideo) {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 1;
		} else {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 0;
		}
		UGoAPIParam.getInstance().stConferenceCallDialPara.conftype = 0;
		UGoAPIParam.getInstance().stConferenceCallDialPara.roompwd = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.roomname = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.remark = "";
		// user_num is the cap, not the number of members sent in user_attr.
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_num = CONFERENCE_MAX_COUNT;
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_attr = strArray;
		// Returns true only when the engine accepts the request; whether the conference was really
		// created arrives later as conference event 0 or one of the error reasons in
		// eventCallback.
		if (UGoManager.getInstance().pub_UGoConferenceDial(UGoAPIParam.getInstance().stConferenceCallDialPara, 0) == 0) {
			KCLog.e("Dialing conference ok, isVideo = " + bVideo);
			return true;
		}else {
			KCLog.e("Dialing conference failed, isVideo = " + bVideo);
			return false;
		}

	}
	
	/**
	 * Builds the same per-member list as CreateConf but uses pub_UGoConferenceInv, and caps the
	 * list at the room left in the current conference.
	 */
	boolean InviteParties(String strNum, boolean bVideo) {

		String[] array = strNum.split(",");
		KCLog.e("Invite conference clients : " + strNum + ", isVideo = " + bVideo);
		KCLog.e("Invite conference clients length: " + array.length + ", isVideo = " + bVideo);
        //设置剩余会议最大数量
		if (array.length > CONFERENCE_MAX_COUNT-getConferenceCount()) {
			// Room left is CONFERENCE_MAX_COUNT minus conferenceCount; with 4 parties reported by
			// event 70, at most 12 of the given entries are sent.
			array = Arrays.copyOf(array, CONFERENCE_MAX_COUNT-getConferenceCount());
        }
        KCLog.e("Invite conference clients new length : " + array.length + ", isVideo = " + bVideo);
		List<CallDialPara> list =  new ArrayList<>();
		for (String item:array) {
			CallDialPara dialPara = new CallDialPara();
			dialPara.mode = 6;
			dialPara.phone = "";
			dialPara.uid = item;
			dialPara.ucalltype = 0;
			dialPara.userdata="";
			if (bVideo){
				dialPara.video_enable = 1;
			}else {
				dialPara.video_enable = 0;
			}
			// Same rule as CreateConf: a leading '1' or '0' sends the entry as a phone member with
			// video off.
			if((item.charAt(0) == '1') || (item.charAt(0) == '0'))
			{
				dialPara.mode = 4;
				dialPara.uid = "";
				dialPara.phone = item;
				dialPara.video_enable = 0;
			}
			list.add(dialPara);
		}
		Gson json = new Gson();
		String strArray = json.toJson(list);
		KCLog.e("Invite conference strArray : " + strArray + ", isVideo = " + bVideo);
		if (bVideo) {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 1;
		} else {
			UGoAPIParam.getInstance().stConferenceCallDialPara.bvideo = 0;
		}
		UGoAPIParam.getInstance().stConferenceCallDialPara.conftype = 0;
		UGoAPIParam.getInstance().stConferenceCallDialPara.roompwd = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.roomname = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.remark = "";
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_num = CONFERENCE_MAX_COUNT;
		UGoAPIParam.getInstance().stConferenceCallDialPara.user_attr = strArray;
		if (UGoManager.getInstance().pub_UGoConferenceInv(UGoAPIParam.getInstance().stConferenceCallDialPara, 0) == 0) {
			KCLog.e("Invite conference ok, isVideo = " + bVideo);
			return true;
		}
		return false;
	}

	/**
	 * Joins an existing conference whose room id is strNum, with callmode 6 and an empty password,
	 * name and remark; the result arrives later as conference events.
	 */
	boolean JoinConf(String strNum, boolean bVideo) {
		if (bVideo) {
			UGoAPIParam.getInstance().stConferenceInfo.bvideo = 1;
		} else {
			UGoAPIParam.getInstance().stConferenceInfo.bvideo = 0;
		}
		UGoAPIParam.getInstance().stConferenceInfo.conftype = 0;
		UGoAPIParam.getInstance().stConferenceInfo.roomid = strNum;
		UGoAPIParam.getInstance().stConferenceInfo.roompwd = "";
		UGoAPIParam.getInstance().stConferenceInfo.roomname = "";
		UGoAPIParam.getInstance().stConferenceInfo.remark = "";
		UGoAPIParam.getInstance().stConferenceInfo.callmode = 6;
		if (UGoManager.getInstance().pub_UGoConferenceJoin(UGoAPIParam.getInstance().stConferenceInfo, 0) == 0) {
			KCLog.e("Join conference ok, isVideo = " + bVideo + " confId = " + strNum);
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the engine's delete call returns 0.
	 */
	boolean DeleteConf() {
		if (UGoManager.getInstance().pub_UGoConferenceDel( 0) == 0) {
			KCLog.e("del conference ok");
			return true;
		}
		return false;
	}

	//接听
	boolean Answer() {
		// Returns true only when the engine reports 0; the answered state is set later by the
		// answer event in eventCallback.
		KCLog.e("Answer start");
		if (UGoManager.getInstance().pub_UGoAnswer() == 0) {
			KCLog.e("Answer stop");
			return true;
		}
		else {
			KCLog.e("Answer fail");
			return false;
		}
	}
	
	//挂断
	boolean Hangup() {
		KCLog.e("Hangup start");
		// 30 is also the hang-up reason that eventCallback reports to listeners as the local side
		// hanging up. This method is also what the auto-hangup timer calls.
		if (UGoManager.getInstance().pub_UGoHangup(30) == 0) {
			KCLog.e("Hangup stop");
            return true;
		}
		else {
			KCLog.e("Hangup fail");
			return false;
		}
	}
	
	//切换ICE
	void ChangeICE(int iMode) {
		// Passes iMode to the engine unchanged.
		UGoManager.getInstance().pub_UGoChangeICE(iMode);
	}
	
	//设置播放模式
	void SetSpeaker(boolean bSpeaker) {
		// Loudspeaker and mute state are kept by the engine; these setters and getters hold no
		// copy here.
		UGoManager.getInstance().pub_UGoSetLoudSpeakerStatus(bSpeaker);
	}
	
	boolean GetSpeaker() {
		return UGoManager.getInstance().pub_UGoGetLoudSpeakerStatus();
	}
	
	//设置mic禁止
	void SetMute(boolean bMute) {
		UGoManager.getInstance().pub_UGoSetMicMute(bMute);
	}
	
	boolean GetMute() {
		return UGoManager.getInstance().pub_UGoGetMicMute();
	}
	
	//铃声振动
	synchronized void StartRinging() {
		// StopRinging runs first, so a second call releases the earlier player and vibrator before
		// starting new ones.
		StopRinging();
		// The ringtone is started only inside this check, so a device with no vibrator service
		// gets neither vibration nor sound.
		mVibrator = (Vibrator)mKCContext.getSystemService(Context.VIBRATOR_SERVICE); 
	    if (mVibrator != null) {
	    	try {
	    		// Pattern {0, 1000, 1000} with repeat index 1 starts at once and then loops one
	    		// second on, one second off until cancelled.
	    		mVibrator.vibrate(new long[]{0, 1000, 1000 }, 1);
	    		// Loops the system default ringtone on the ring stream. Any failure is printed and
	    		// leaves the vibration running, and StopRinging still cleans up both.
	    		mRingerPlayer = new MediaPlayer();
	    		mRingerPlayer.setDataSource(mKCContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
	    		mRingerPlayer.setAudioStreamType(AudioManager.STREAM_RING);    		
	    		mRingerPlayer.prepare();
	    		mRingerPlayer.setLooping(true);
	    		mRingerPlayer.start();
	    	} catch (Exception ex) {  
	    		// A failed player stays in mRingerPlayer, and StopRinging's own try block handles
	    		// stopping or releasing it.
	    		ex.printStackTrace();
            }    	
	    }
	}
	/**
	 * Safe to call when nothing rings: each resource is released only if present and then set to
	 * null.
	 */
	synchronized void StopRinging() {
		try {
			if (mRingerPlayer != null) {
				mRingerPlayer.stop();
				mRingerPlayer.release();
				mRingerPlayer = null;
			}
		} catch (Exception ex) {  
    		ex.printStackTrace();
        }
		
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}  
	}

    /**
     * Reads a whole asset into memory one byte at a time; it returns null when the asset cannot be
     * opened or read, after printing the error.
     */
    private byte[] readAudioFile(String fileName, Context context) {
        InputStream is = null;
        byte[] data = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (is != null) {
                while (true) {
                    int ch = is.read();
                    if (ch == -1) {
                        break;
                    }
                    baos.write(ch);
                }

                is.close();
                data = baos.toByteArray();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
	
	//铃声播放
	void StartCallRinging(String strRing) {
        // Plays a ringback asset through the engine rather than MediaPlayer; a missing or
        // unreadable asset leaves nothing playing and no error reaches the caller.
        byte[] src = readAudioFile(strRing, mKCContext);
        if (src != null) {
	    	UGoAPIParam.getInstance().stMediaFilePlayPara.audioData = src;
	    	UGoAPIParam.getInstance().stMediaFilePlayPara.iFileFormat = 7;
	    	UGoAPIParam.getInstance().stMediaFilePlayPara.iDirect = 0;
	    	UGoAPIParam.getInstance().stMediaFilePlayPara.iLoop = 1;
	    	UGoAPIParam.getInstance().stMediaFilePlayPara.mode = 1;
	    	// data_size is taken from the array just stored, so it always matches the audio bytes.
	    	UGoAPIParam.getInstance().stMediaFilePlayPara.data_size = UGoAPIParam.getInstance().stMediaFilePlayPara.audioData.length;
	    	UGoManager.getInstance().pub_UGoPlayFile(UGoAPIParam.getInstance().stMediaFilePlayPara);
        }
	}
    /**
     * Stops whatever file the engine is playing, including a ringback started by StartCallRinging.
     */
    void StopCallRinging() {
    	UGoManager.getInstance().pub_UGoStopFile();
    }
	
    //发送DTMF信号
    public void sendDTMF(int code) {
    	// Maps Android key codes for 0-9, star and pound to their DTMF character; any other key
    	// code leaves the string empty.
    	String strDtmf = "";
		switch(code) {
		case KeyEvent.KEYCODE_0:
			strDtmf = "0";
			break;
		case KeyEvent.KEYCODE_1:
			strDtmf = "1";
			break;
		case KeyEvent.KEYCODE_2:
			strDtmf = "2";
			break;
		case KeyEvent.KEYCODE_3:
			strDtmf = "3";
			break;
		case KeyEvent.KEYCODE_4:
			strDtmf = "4";
			break;
		case KeyEvent.KEYCODE_5:
			strDtmf = "5";
			break;
		case KeyEvent.KEYCODE_6:
			strDtmf = "6";
			break;
		case KeyEvent.KEYCODE_7:
			strDtmf = "7";
			break;
		case KeyEvent.KEYCODE_8:
			strDtmf = "8";
			break;
		case KeyEvent.KEYCODE_9:
			strDtmf = "9";
			break;
		case KeyEvent.KEYCODE_STAR:
			strDtmf = "*";
			break;
		case KeyEvent.KEYCODE_POUND:
			strDtmf = "#";
			break;
		default:
			break;
		}
		//未知按键不发送
		if (strDtmf.length() > 0) {
			// Exactly one character is sent per key press.
			UGoManager.getInstance().pub_UGoSendDTMF(strDtmf.charAt(0));
		}
	}
	
	//初始化视频窗口
	void InitVideo(RelativeLayout localLay, RelativeLayout remoteLay, Activity act) {
		// Must run before SwitchLayout, StartVideo with bLayout true, or OpenVideo, which all use
		// the views created here. Each call adds new SurfaceViews to the layouts and resets the
		// layout to unswapped.
		KCLog.e("InitVideo start");
		mLocalLayout = localLay;
		mRemoteLayout = remoteLay;
	    mActivity = act;
	    bCurBig = false;
		
		// Both views are created even when a layout is null; such a view is just never attached.
		mLocalView = new SurfaceView(mActivity);
		mRemoteView = new SurfaceView(mActivity);
		if (mRemoteLayout != null) {
			mRemoteLayout.addView(mRemoteView);
			mRemoteView.setVisibility(View.VISIBLE);	    	
			mRemoteLayout.setVisibility(View.VISIBLE);
	    }
		
	    if (mLocalLayout != null) {	    	
	    	mLocalLayout.addView(mLocalView);
	    	mLocalView.setVisibility(View.VISIBLE);
			mLocalLayout.setVisibility(View.VISIBLE);
			// The local view is drawn on top and as a media overlay so it shows over the remote
			// view.
			mLocalView.setZOrderOnTop(true);
			mLocalView.setZOrderMediaOverlay(true);
	    }
	}
	//切换窗口
	void SwitchLayout(boolean curBig) {
		// Stops video 24, points the render config at the other pair of views, applies it with
		// config 106 and restarts video 24; the remote size comes from whichever view now shows
		// the remote picture.
		if (curBig) {
			UGoManager.getInstance().pub_UGoStopVideo(24);
			UGoAPIParam.getInstance().stVideoRenderCfg.pWindowLocal = mRemoteView;
			UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mLocalView;
			UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
			// The view sizes are read at call time, so calling this before layout gives 0 x 0.
			UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mLocalView.getWidth();
	        UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mLocalView.getHeight();
        	UGoManager.getInstance().pub_UGoSetConfig(106, UGoAPIParam.getInstance().stVideoRenderCfg, 0);
        	UGoManager.getInstance().pub_UGoStartVideo(24);
        	
        	bCurBig = true;
		}
		else {
			UGoManager.getInstance().pub_UGoStopVideo(24);
			UGoAPIParam.getInstance().stVideoRenderCfg.pWindowLocal = mLocalView;
			UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mRemoteView;
			UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
			UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mRemoteView.getWidth();
	        UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mRemoteView.getHeight();
        	UGoManager.getInstance().pub_UGoSetConfig(106, UGoAPIParam.getInstance().stVideoRenderCfg, 0);	
			UGoManager.getInstance().pub_UGoStartVideo(24);
			
			bCurBig = false;
		}
	}
    /**
     * Sets the swap flag without touching the renderer; the next StartVideo with bLayout true uses
     * it.
     */
    void SetCurBig(boolean curBig) {
    	bCurBig = curBig;
    }
	
	//开始视频
	void StartVideo(int type, boolean bLayout) {
		// Stops video with 31 before starting, so a StartVideo call always begins from a stopped
		// state.
		StopVideo(31);
		if (bLayout) { 
			// Uses the same two mappings as SwitchLayout, chosen by bCurBig, but starts the
			// caller's type rather than 24.
			if (bCurBig) {
				UGoAPIParam.getInstance().stVideoRenderCfg.pWindowLocal = mRemoteView;
				UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mLocalView;
				UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
				UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mLocalView.getWidth();
		        UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mLocalView.getHeight(); 
			}
			else {
				UGoAPIParam.getInstance().stVideoRenderCfg.pWindowLocal = mLocalView;
				UGoAPIParam.getInstance().stVideoRenderCfg.pWindowRemote = mRemoteView;
				UGoAPIParam.getInstance().stVideoRenderCfg.renderMode = 0;
				UGoAPIParam.getInstance().stVideoRenderCfg.remoteWidth = mRemoteView.getWidth();
		        UGoAPIParam.getInstance().stVideoRenderCfg.remoteHeight = mRemoteView.getHeight();
			}
		
        	UGoManager.getInstance().pub_UGoSetConfig(106, UGoAPIParam.getInstance().stVideoRenderCfg, 0);
        }
		UGoManager.getInstance().pub_UGoStartVideo(type);
		KCLog.e("StartVideo = " + type);	
	}
	
	//关闭视频
	void StopVideo(int type) {
		// Passes type to the engine unchanged; StartVideo uses 31 here before a restart.
		KCLog.e("StopVideo = " + type);	
		UGoManager.getInstance().pub_UGoStopVideo(type);		
	}
    //打开视频监控
    public void OpenVideo(KCBase.CameraType cameraType){
        // Only the views for the given camera type are made visible, but video is then started
        // with 31 for every type; InitVideo must have created the views.
        if(cameraType == KCBase.CameraType.LOCAL){
            mLocalView.setVisibility(View.VISIBLE);
        }else if(cameraType == KCBase.CameraType.REMOTE) {
            mRemoteView.setVisibility(View.VISIBLE);
        }else if(cameraType == KCBase.CameraType.ALL){
            mLocalView.setVisibility(View.VISIBLE);
            mRemoteView.setVisibility(View.VISIBLE);
        }
        UGoManager.getInstance().pub_UGoStartVideo(31);
    }
    //关闭视频监控
    public void CloseVideo(KCBase.CameraType cameraType){
        // Stops 31 for ALL, 1 for LOCAL and 16 for REMOTE; view visibility is left as it is.
        if(cameraType == KCBase.CameraType.ALL){
            UGoManager.getInstance().pub_UGoStopVideo(31);
        }
        else if(cameraType == KCBase.CameraType.LOCAL)
        {
            UGoManager.getInstance().pub_UGoStopVideo(1);
        }
        else if(cameraType == KCBase.CameraType.REMOTE)
        {
            UGoManager.getInstance().pub_UGoStopVideo(16);
        }
    }
	
	//视频输入
	void SwitchVideo(int cIndex, KCBase.RotateType rType) {
		// Only an index below the device's camera count is applied; if there is no camera, or the
		// index is too high, nothing changes.
		int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 0 && cIndex < numberOfCameras) {
        	// Reads the engine's current device settings first, so fields not set here keep the
        	// engine's values.
        	UGoManager.getInstance().pub_UGoVideoGetCamera(UGoAPIParam.getInstance().stVideoDevicePara);
            UGoAPIParam.getInstance().stVideoDevicePara.usCameraIdx = cIndex;
            // -1 is the default angle; a null rType, DEFAULT or an unlisted value all keep it.
            UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = -1;
            if (rType != null) {
                  if (rType == KCBase.RotateType.DEFAULT) {
                	  UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = -1;
                  }
                  else if (rType == KCBase.RotateType.RETATE_0) {
                	  UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 0;
                  }
                  else if (rType == KCBase.RotateType.RETATE_90) {
                	  UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 90;
                  }
                  else if (rType == KCBase.RotateType.RETATE_180) {
                	  UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 180;
                  }
                  else if (rType == KCBase.RotateType.RETATE_270) {
                	  UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = 270;
                  }
                  else {
                	  UGoAPIParam.getInstance().stVideoDevicePara.iRotateAngle = -1;
                  }
            }
            
            UGoManager.getInstance().pub_UGoSetVideoDevice(UGoAPIParam.getInstance().stVideoDevicePara);
        }
	}
    /**
     * Returns the index cached in the shared struct, which is what SwitchVideo last set or read,
     * not a fresh query to the engine.
     */
    int GetVideoIndex() {
    	return UGoAPIParam.getInstance().stVideoDevicePara.usCameraIdx;
    }
    
	//旋转
	void RotateVideo(int nSend,int nRecv) {
        // Send and receive angles are passed to the engine unchanged.
        UGoManager.getInstance().pub_UGoVideoSetSendReciveRotation(nSend, nRecv);
	}
	
	//编解码参数
	void SetCodec(int nType, int nIndex) {
		// Read, change and write back: with nType outside 0-3 the encoder config is written back
		// with the engine's own values.
		UGoManager.getInstance().pub_UGoGetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		if (nType == 0) {
		    // Types 0 and 1 share payload 121, 50-500 bitrate and 240x320, and differ only in
		    // hardware encode; types 2 and 3 use payload 125 with a 250 top rate and differ only
		    // in hardware decode.
		    UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 500;
		    UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240;
		    UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320; 
		    UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 250;
		}
		
		if (nType == 1) {
		    UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 1;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 500;
		    UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240;
		    UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320;
		    UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 250;
		}
		
		if (nType == 2) {
		    UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 125;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 250;
		    UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240;
		    UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320;
		    UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 200;
		}
		
		if (nType == 3) {
		    UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 125;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0;
		    UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 1;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50;
		    UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 250;
		    UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240;
		    UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320;
		    UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 200;
		}
		    
		UGoManager.getInstance().pub_UGoSetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		
		//音频
		final int UCODEC_OPUS = 0;
		// nIndex picks an audio codec by these numbers, matched against the engine's codec names
		// below.
		final int UCODEC_AAC_LD = 1;
		final int UCODEC_G729 = 2;
		final int UCODEC_ILBC = 3;
		final int UCODEC_AMRNB = 4;
		final int UCODEC_OPUSNB = 5;
		final int UCODEC_SILKWB = 6;
		// A return of -1 means the read failed, and then no audio codec is set.
		int len = UGoManager.getInstance().pub_UGoGetConfig(108, UGoAPIParam.getInstance().decodeConfig, 0);
		if(len != -1){
			KCLog.e("codec_nums = " + UGoAPIParam.getInstance().decodeConfig.codec_nums);
			KCLog.e("codec_types = " + UGoAPIParam.getInstance().decodeConfig.codec_types);
			try {
				// codec_types holds JSON with "codec_nums" and a "codecs" array of pltype, plname
				// and enabled entries; a parse error is printed and no codec is set.
				JSONObject jsonObject = new JSONObject(UGoAPIParam.getInstance().decodeConfig.codec_types);
				int codec_nums = jsonObject.getInt("codec_nums");
				if(codec_nums > 0){
					JSONArray codecArray = jsonObject.getJSONArray("codecs");
					for(int i=0;i< codecArray.length();i++){
						EncodeConfig encodeConfig = new EncodeConfig();
						JSONObject codecObject = codecArray.getJSONObject(i);
						encodeConfig.pltype = codecObject.getInt("pltype");
						encodeConfig.plname = codecObject.getString("plname");
						encodeConfig.enabled = codecObject.getInt("enabled");
						// The first codec whose name, with spaces removed, matches nIndex is sent
						// as config 108 and the search stops. For example nIndex 2 selects the
						// first entry named "G729", while an unknown nIndex or a missing name
						// sends nothing.
						if(nIndex == UCODEC_OPUS && encodeConfig.plname.replace(" ", "").equals("OPUS")){
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}else if(nIndex == UCODEC_AAC_LD && encodeConfig.plname.replace(" ", "").equals("AAC")){
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}else if(nIndex == UCODEC_G729 && encodeConfig.plname.replace(" ", "").equals("G729")){
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						else if(nIndex == UCODEC_ILBC && encodeConfig.plname.replace(" ", "").equals("ILBC")){
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						else if(nIndex == UCODEC_AMRNB && encodeConfig.plname.replace(" ", "").equals("AMR")){
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						else if(nIndex == UCODEC_OPUSNB && encodeConfig.plname.replace(" ", "").equals("OPUSNB")){
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
						else if(nIndex == UCODEC_SILKWB && encodeConfig.plname.replace(" ", "").equals("SILKWB")){
							UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);
							break;
						}
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}	
	//切换音视频
	void ChangeCallMode() {
        // Always passes 1 to the engine's call-mode change.
        UGoManager.getInstance().pub_UGOChangeCallMode(1);
	}

	//设置视频分辨率
	void SetEncoderPara(VideoEncParam param)
	{
		// Read, change and write back, with payload 121 fixed and the size, rate and hardware
		// flags taken from param.
		UGoManager.getInstance().pub_UGoGetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121;
		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = param.ucUseHwEnc;
		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = param.ucUseHwDec;
		UGoAPIParam.getInstance().stVideoEncCfg.ucmaxFramerate = param.ucmaxFramerate;
		UGoAPIParam.getInstance().stVideoEncCfg.usWidth = param.usWidth;
		UGoAPIParam.getInstance().stVideoEncCfg.usHeight = param.usHeight;
		UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = param.usMinBitrate;
		UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = param.usMaxBitrate;
		UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = param.usStartBitrate;

		// The bitrate, preset and fps tables are rebuilt here: row 0 is fixed, and rows 1 and 2
		// both copy param's row 1.
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][0] = 200;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][1] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][0] = param.bitrates[1][0];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][1] = param.bitrates[1][1];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][2] = param.bitrates[1][2];

		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][0] = param.bitrates[1][0];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][1] = param.bitrates[1][1];
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][2] = param.bitrates[1][2];

		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][0] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][1] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][0] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][1] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][2] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][0] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][1] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][2] = 5;

		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][0] = 8;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][1] = 10;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][2] = -1;
		// The first fps column of rows 1 and 2 follows the caller's maximum frame rate; the other
		// columns are fixed at 20 and 25.
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][0] = param.ucmaxFramerate;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][2] = 25;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][0] = param.ucmaxFramerate;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][2] = 25;

		// Takes effect through config 104, the same slot that SetCodec and UpdateParam write, so
		// whichever ran last decides the encoder settings.
		UGoManager.getInstance().pub_UGoSetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);

		KCLog.e("SetEncoderPara MinBitrate = " + UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate
		+ " MaxBitrate = " + UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate
		+ " StartBitrate = " + UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate);


	}

    /**
     * Both helpers read the default display's current metrics through the activity, so the values
     * follow screen rotation.
     */
    private int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取当前屏幕的分辨率
        return dm.widthPixels;
    }

    private int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取当前屏幕的分辨率
        return dm.heightPixels;
    }
    
    //AMS认证
    private boolean LoginAMS() {
    	boolean bRet = false;
    	KCLog.e("LoginAMS start");   	
		// Succeeds only when a reply arrives, parses as JSON and has "result" equal to 0; a null
		// reply, bad JSON or any other result returns false.
		String resp = HttpClient.LoginAMS(m_strSid, m_strToken, m_strClientId, m_strClientPwd, m_strLocalIp);
		if (resp != null) {
    		try {
			    KCLog.e("LoginAMS resp received");
			    
				JSONObject jsonObj = new JSONObject(resp);
			    if(jsonObj.has("result")) {
			    	if (jsonObj.getInt("result") == 0) {
			    		
				    	if(jsonObj.has("phone")) {
				    		// Spaces are removed from phone, ssid, uid and im_ssid, while name and
				    		// forwardnumber are kept as sent.
				    		m_phone = jsonObj.getString("phone").replace(" ", "");
				    	}
			    		if(jsonObj.has("ssid")) {
				    		m_ssid = jsonObj.getString("ssid").replace(" ", "");
				    	}
			    		if(jsonObj.has("uid")) {
				    		m_uid = jsonObj.getString("uid").replace(" ", "");
				    	}
						if (jsonObj.has("im_ssid")) {
							// get plus toString accepts a number as well as a string for im_ssid.
							m_im_ssid = jsonObj.get("im_ssid").toString().replace(" ", "");
						}
			    		if(jsonObj.has("name")) {
				    		m_name = jsonObj.getString("name");
				    	}
			    		if(jsonObj.has("forwardnumber")) {
				    		m_forwardnumber = jsonObj.getString("forwardnumber");
				    	}
				    	bRet = true;
			    	}
			    }
			  
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
				
    	return bRet;
    }
    
    //url
    private boolean GetUrl() {
    	boolean bRet = false;
    	KCLog.e("GetUrl start = " + m_strClientId);
        
    	// Returns true whenever the reply parses as JSON, even if it has neither URL key; missing
    	// keys leave the earlier KCBase values in place.
    	String resp = HttpClient.GetUrl(m_strClientId);
		if (resp != null) {
    		try {
			    KCLog.e("GetUrl resp = " + resp);
			    
				JSONObject jsonObj = new JSONObject(resp);
			    if(jsonObj.has("getcsurl")) {
			    	// The URLs go into static KCBase fields with a "?" appended, so they are
			    	// shared with every other user of KCBase.
			    	KCBase.CS_URL_ADDRESS = jsonObj.getString("getcsurl");
			    	KCBase.CS_URL_ADDRESS += "?";
			    }

				if(jsonObj.has("getrtppurl")) {
					KCBase.RTPP_URL_ADDRESS = jsonObj.getString("getrtppurl");
			    	KCBase.RTPP_URL_ADDRESS += "?";
			    }

				bRet = true;
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
				
    	return bRet;
    }
    
    //CS服务器
    private boolean GetCS() {
    	boolean bRet = false;
    	KCLog.e("GetCS start = " + m_strClientId);
    	
    	// Returns true only when the reply parses and has a "data" object; missing csaddr or stun
    	// keys leave that list empty.
    	String resp = HttpClient.GetCS(m_strClientId);
		if (resp != null) {
    		try {
			    KCLog.e("GetCS resp = " + resp);
			    
			    // Both lists are cleared before parsing, so a reply that fails to parse after this
			    // point leaves them empty or partly filled.
			    csService.clear();
			    stunService.clear();
			    
				JSONObject jsonObj = new JSONObject(resp);
			    if (jsonObj.has("data")) {
			    	JSONObject jsonData = jsonObj.getJSONObject("data");
					if (jsonData.has("csaddr")) {
				    	String csaddr = jsonData.getString("csaddr");
				    	// csaddr is a string that itself holds a JSON array, so it is read as text
				    	// and parsed a second time.
				    	JSONArray jsonCs = new JSONArray(csaddr);
				    	
				    	if (jsonCs.length() > 0) {
				    		for (int i = 0; i < jsonCs.length(); i++) {
				    			csService.add(jsonCs.getString(i));
				    		}
				    	}
				    }
					if (jsonData.has("stun")) {
						String stun = jsonData.getString("stun");
						JSONArray jsonStun = new JSONArray(stun);
					    	
						if (jsonStun.length() > 0) {
							for (int i = 0; i < jsonStun.length(); i++) {
							    stunService.add(jsonStun.getString(i));
							}
						}
					}
					bRet = true;
			    }
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
				
    	return bRet;
    }

	/**
	 * Same pattern as GetCS for the "rtpp" key: clears the list, parses the string-held array, and
	 * returns true only when the key is present.
	 */
	private boolean GetRTPP() {
		boolean bRet = false;
		KCLog.e("GetRTPP start = " + m_strClientId);

		String resp = HttpClient.GetRTPP(m_strClientId);
		if (resp != null) {
			try {
				KCLog.e("GetRTPP resp = " + resp);

				rtppService.clear();

				JSONObject jsonObj = new JSONObject(resp);
				if (jsonObj.has("rtpp")) {
					String rtpp = jsonObj.getString("rtpp");
					JSONArray jsonRtpp = new JSONArray(rtpp);

					if (jsonRtpp.length() > 0) {
						for (int i = 0; i < jsonRtpp.length(); i++) {
							rtppService.add(jsonRtpp.getString(i));
						}
					}

					bRet = true;
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}
    
    //更新参数
    private void UpdateParam() {
    	// Each block reads an engine config, changes some fields and writes it back, so fields not
    	// named here keep the engine's values; it runs under the session lock on the login thread,
    	// just before TCP is connected.
    	KCLog.e("UpdateParam start");
    	
    	//ICE
    	UGoManager.getInstance().pub_UGoGetConfig(2, UGoAPIParam.getInstance().stIceCfg, 0);
 		// ICE and IPv6 are turned off; the STUN server is still set to the first STUN entry, or to
 		// an empty string if there is none.
 		UGoAPIParam.getInstance().stIceCfg.ice_enabled = false;
 		UGoAPIParam.getInstance().stIceCfg.ipv6_enabled = false;
 		UGoAPIParam.getInstance().stIceCfg.stun_server = (stunService.size() > 0) ? stunService.get(0) : "";	    	
    	UGoManager.getInstance().pub_UGoSetConfig(2, UGoAPIParam.getInstance().stIceCfg, 0);
        
    	//TCP
    	UGoManager.getInstance().pub_UGoGetConfig(1, UGoAPIParam.getInstance().stTcpCfg, 0);
 		// The engine's own TCP transport is off with no server address.
 		UGoAPIParam.getInstance().stTcpCfg.tcp_enabled = false;
 		UGoAPIParam.getInstance().stTcpCfg.tcp_srvaddr = "";	    	
    	UGoManager.getInstance().pub_UGoSetConfig(1, UGoAPIParam.getInstance().stTcpCfg, 0);
    	
    	//媒体
    	UGoManager.getInstance().pub_UGoGetConfig(100, UGoAPIParam.getInstance().stMediaCfg, 0);
        // Media settings enable video and leave FEC, NACK, RTP encryption and the other listed
        // extras off; the set result is logged, 0 meaning success.
        UGoAPIParam.getInstance().stMediaCfg.ucRealTimeType = 0;
        UGoAPIParam.getInstance().stMediaCfg.ucVideoEnable = 1;
        UGoAPIParam.getInstance().stMediaCfg.ucEmodelEnable = 0;
        UGoAPIParam.getInstance().stMediaCfg.ucFecEnable = 0;
        UGoAPIParam.getInstance().stMediaCfg.ucRtpEncEnable = 0;
        UGoAPIParam.getInstance().stMediaCfg.ucExtMediaProcEn = 0;
        UGoAPIParam.getInstance().stMediaCfg.ucExtAudioTransEnable = 0;
        UGoAPIParam.getInstance().stMediaCfg.ucIPv6Enabled = 0;
		UGoAPIParam.getInstance().stMediaCfg.vieFecEnabled = false;
		UGoAPIParam.getInstance().stMediaCfg.vieNackEnabled = false;
    	int n = UGoManager.getInstance().pub_UGoSetConfig(100, UGoAPIParam.getInstance().stMediaCfg, 0);
    	KCLog.e(((n == 0) ? ("媒体配置成功:") : ("媒体配置失败:")) + n);
        
        //UGO
        UGoManager.getInstance().pub_UGoGetConfig(0, UGoAPIParam.getInstance().stUGoCfg, 0);
        // Identity fields come from login: uid is the client id given to Login, phone and nickname
        // come from the AMS reply, and the local address comes from the login pass.
        UGoAPIParam.getInstance().stUGoCfg.rc4_enabled = false;
        UGoAPIParam.getInstance().stUGoCfg.compress_enabled = false;
        UGoAPIParam.getInstance().stUGoCfg.video_enabled = 1;
		UGoAPIParam.getInstance().stUGoCfg.platform = 4;
		UGoAPIParam.getInstance().stUGoCfg.atype = 2;
        UGoAPIParam.getInstance().stUGoCfg.tlv_enabled = false;  
        UGoAPIParam.getInstance().stUGoCfg.ipv6_enabled = false;
        UGoAPIParam.getInstance().stUGoCfg.csrv_enabled = false;
        UGoAPIParam.getInstance().stUGoCfg.uid = m_strClientId;
        UGoAPIParam.getInstance().stUGoCfg.phone = m_phone;
        UGoAPIParam.getInstance().stUGoCfg.brand = "sinuRTC";
        UGoAPIParam.getInstance().stUGoCfg.nickname = m_name;
        UGoAPIParam.getInstance().stUGoCfg.localipaddr = m_strLocalIp;
        n = UGoManager.getInstance().pub_UGoSetConfig(0, UGoAPIParam.getInstance().stUGoCfg, 0);	  
        KCLog.e(((n == 0) ? ("UGO配置成功:") : ("UGO配置失败:")) + n);
        
        //RTP
        UGoManager.getInstance().pub_UGoGetConfig(102, UGoAPIParam.getInstance().stRTPCfg, 0);
        // RTP timeout is set to 45 in the engine's own units, with low payload fixing off.
        UGoAPIParam.getInstance().stRTPCfg.uiRTPTimeout = 45;
        UGoAPIParam.getInstance().stRTPCfg.uiFixLowPayload = false;
        UGoManager.getInstance().pub_UGoSetConfig(102, UGoAPIParam.getInstance().stRTPCfg, 0);

		//G729.
		EncodeConfig encodeConfig = new EncodeConfig();
		// G729 is enabled with payload type 18 on each login, whatever SetCodec chose before.
		encodeConfig.pltype = 18;
		encodeConfig.plname = "G729";
		encodeConfig.enabled = 1;
        UGoManager.getInstance().pub_UGoSetConfig(108, encodeConfig, 0);

        //视频编码
		UGoManager.getInstance().pub_UGoGetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		// Encoder defaults match SetCodec type 0; the tables below fill the same rows
		// SetEncoderPara fills.
		UGoAPIParam.getInstance().stVideoEncCfg.ucFirstSelectedPt = 121;
		UGoAPIParam.getInstance().stVideoEncCfg.usMinBitrate = 50;
		UGoAPIParam.getInstance().stVideoEncCfg.usMaxBitrate = 500;
		UGoAPIParam.getInstance().stVideoEncCfg.usWidth = 240;
		UGoAPIParam.getInstance().stVideoEncCfg.usHeight = 320;
		UGoAPIParam.getInstance().stVideoEncCfg.usStartBitrate = 250;		
		
		// Rows 1 and 2 use 250, 550 and 1050 where SetEncoderPara copies the caller's row 1.
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][0] = 200;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][1] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][0] = 250;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][1] = 550;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[1][2] = 1050;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][0] = 250;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][1] = 550;
		UGoAPIParam.getInstance().stVideoEncCfg.bitrates[2][2] = 1050;	
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][0] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][1] = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][0] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][1] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[1][2] = 1;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][0] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][1] = 5;
		UGoAPIParam.getInstance().stVideoEncCfg.presets[2][2] = 5;		
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][0] = 8;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][1] = 10;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[0][2] = -1;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][0] = 15;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[1][2] = 25;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][0] = 15;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][1] = 20;
		UGoAPIParam.getInstance().stVideoEncCfg.fps[2][2] = 25;		
			
		
		// Hardware encode and decode are off by default; SetCodec or SetEncoderPara can change
		// them after login.
		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwEnc = 0;
		UGoAPIParam.getInstance().stVideoEncCfg.ucUseHwDec = 0;
		UGoManager.getInstance().pub_UGoSetConfig(104, UGoAPIParam.getInstance().stVideoEncCfg, 0);
		
		//视频解码
		UGoManager.getInstance().pub_UGoGetConfig(105, UGoAPIParam.getInstance().stVideoDecCfg, 0);
		// The decoder is set to a maximum definition of 307200 at up to 30 fps.
		UGoAPIParam.getInstance().stVideoDecCfg.uiMaxDefinition = 307200;
		UGoAPIParam.getInstance().stVideoDecCfg.ucmaxFramerate = 30;
		UGoAPIParam.getInstance().stVideoDecCfg.ucScreenType = 0;		 
		UGoManager.getInstance().pub_UGoSetConfig(105, UGoAPIParam.getInstance().stVideoDecCfg, 0);
		
		//屏幕尺寸
		WindowManager wm = (WindowManager)mKCContext.getSystemService(Context.WINDOW_SERVICE);
		// The screen size is read only for the log line below; ucScreenType is set to 0 again and
		// written a second time.
		DisplayMetrics out = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(out);
		int width = out.widthPixels;  
		int height = out.heightPixels;

		UGoAPIParam.getInstance().stVideoDecCfg.ucScreenType = 0;
	    UGoManager.getInstance().pub_UGoSetConfig(105, UGoAPIParam.getInstance().stVideoDecCfg, 0);
	    
	    KCLog.e("UpdateParam stVideoDecCfg ok scree_w = " + width + " scree_h = " + height + " rate = " + ((double)width / (double)height));
	    
	    KCLog.e("UpdateParam ok");
 	}
    
    private void UpdateRtppParam() {
    	KCLog.e("UpdateRtppParam start");
    	
    	JSONArray jsonArray = new JSONArray();
    	for (int i = 0; i < rtppService.size(); i++) {
    		String sIp = rtppService.get(i).replace("http://", "").split(":")[0];    		
    		
    		int nDelay = 0;
    		int nLost = 0;
    		// Ten single pings are run one after another for each server, so this step blocks the
    		// login thread for as long as those pings take.
    		int nCount = 10;
    		for (int j = 0; j < nCount; j++) {
				int nTemp = PingNatPack(sIp);
    			if (nTemp >= 0) {
    				nDelay += nTemp;
    			}
    			else {
    				nLost++;
    			}
    		}   
    		
    		// Loss rate is a whole percentage: 2 lost out of 10 gives 20.
    		int nLostRate = nLost * 100 / nCount;
    		// Delay is the mean over replies only, with 3000 when all are lost. For example, 8
    		// replies totalling 400 ms give 50.
    		int nPingTime = (nLost == nCount) ? 3000 : nDelay / (nCount - nLost);
    		KCLog.e("UpdateRtppParam ip = " + sIp);
    		KCLog.e("UpdateRtppParam delay = " + nPingTime);
    		KCLog.e("UpdateRtppParam lost = " + nLostRate);
    		JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("delay", nPingTime);
				jsonObject.put("lost", nLostRate);
				jsonObject.put("ip", sIp);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

    	}
    	
        // The result is a JSON array of delay, lost and ip objects; its text and its length go
        // into config 3, and an empty server list sends "[]".
        UGoManager.getInstance().pub_UGoGetConfig(3, UGoAPIParam.getInstance().astRTPSrvCfg, 0);
        UGoAPIParam.getInstance().astRTPSrvCfg.rtp_list_length = jsonArray.toString().length();
        UGoAPIParam.getInstance().astRTPSrvCfg.rtppcfg = jsonArray.toString();
    	UGoManager.getInstance().pub_UGoSetConfig(3, UGoAPIParam.getInstance().astRTPSrvCfg, 0);
    	
    	KCLog.e("UpdateRtppParam ok");
    }
	//单次ping，返回毫秒延时，失败返回-1
	private int PingNatPack(String sIp) {
		// Returns -1 when ping cannot start, exits non-zero, is interrupted or prints no "time="
		// line; otherwise it returns the whole milliseconds of the single reply.
		Process p;
		int nMill = -1;
		try {
			// Runs the system ping with a count of 1 and waits for it to exit before reading its
			// output.
			p = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", sIp});
			int status = -1;
			if (p != null) {
				try {
					status = p.waitFor();
					if (status == 0) {
						BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String str = "";
						while ((str = buf.readLine()) != null)
						{
							if (str.contains("time=")) {
								int indexTime = str.indexOf("time=");
								// The five characters of "time=" are skipped, so the text starts
								// at the number.
								String sMill = str.substring(indexTime + 5);
								// A fraction is cut at the dot: "time=12.3 ms" gives 12. Without a
								// dot all non-digits are stripped, so "time=12 ms" gives 12.
								if (sMill.contains(".")) {
									int nIndex = sMill.indexOf(".");
									sMill = sMill.substring(0, nIndex);
									nMill = Integer.parseInt(sMill);
								}
								else {
									sMill = sMill.replaceAll("[^0-9]","");
									nMill = Integer.parseInt(sMill);
								}

								// A sub-millisecond reply such as "time=0.4 ms" returns 0, a reply,
								// not a loss: only -1 is counted as lost.
								return nMill;
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, including the early return from inside the loop, so the
					// ping process is always destroyed once started.
					p.destroy();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return -1;
	}

	/**
	 * Whole-string match of one or more digits: "" and "12a" fail, "0012" passes.
	 */
	private static boolean isNumber(String str) {
    	Pattern pattern = Pattern.compile("\\d+");    	
    	return pattern.matcher(str).matches();
    }
    
    //回调

	public void eventCallback(int evt, int ev_reason, String message, String param) {
		// evt is used as an ordinal of EventTypeEnum, so it must be a valid position in that enum.
		UGoAPIParam.EventTypeEnum etype = UGoAPIParam.EventTypeEnum.values()[evt];
		
		switch (etype) {
			case eUGo_CALLINCOMING_EV: {
				KCLog.e("eUGo_CALLINCOMING_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLINCOMING_EV message = " + message);
				KCLog.e("eUGo_CALLINCOMING_EV param = " + param);
				switch(ev_reason) {
					case 0: {
						KCLog.e("UGO eventCallback 新的来电 ... " + param);
						String strCaller = "";
						boolean video = false;
						boolean meeting = false;

						// The caller is read from the param JSON; when both "fphone" and "fuid"
						// are present, fuid wins because it is read last.
						if(param != null && param.length() > 0){
							try {
								JSONObject jsonObject = new JSONObject(param);
								if(jsonObject.has("callid")){
									strCallId = jsonObject.getString("callid");
								}
								if(jsonObject.has("fphone")){
									strCaller = jsonObject.getString("fphone");
								}
								if(jsonObject.has("fuid")){
									strCaller = jsonObject.getString("fuid");
								}
								if(jsonObject.has("videoflag")){
									if(jsonObject.getInt("videoflag") != 0){
										video = true;
										KCLog.e("UGO eventCallback 视频来电 ... ");
									}
									else
									{
										KCLog.e("UGO eventCallback 音频来电 ... ");
									}
								}
								if(jsonObject.has("meetingflag")){
									if(jsonObject.getInt("meetingflag") != 0){
										meeting = true;
										KCLog.e("UGO eventCallback 多人通话来电 ... ");
									}
									else
									{
										KCLog.e("UGO eventCallback 点对点来电 ... ");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// An incoming call starts the 40-second countdown, so an unanswered call
						// is hung up through Hangup when it runs out.
						startCallTimer();
						nCallStatus = 2;
						for (int i = 0; i < mEventListen.size(); i++) {
                            mEventListen.get(i).CallBackFunc(KCBase.CALL_INCOME, ev_reason, 0, strCaller, video, meeting);
                        }
						break;
					}
					default:
						break;
				}
				break;
			}
			case eUGo_CALLANSWER_EV: {
				KCLog.e("eUGo_CALLANSWER_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLANSWER_EV message = " + message);
				KCLog.e("eUGo_CALLANSWER_EV param = " + param);
				switch(ev_reason) {
					case 0: {
						KCLog.e("UGO eventCallback 接听 ... ");
						// Answering stops the countdown; listeners get strCallId, which holds the
						// id saved when the call arrived.
						stopCallTimer();
						nCallStatus = 3;
						for (int i = 0; i < mEventListen.size(); i++) {
                            mEventListen.get(i).CallBackFunc(KCBase.CALL_ANSWER, ev_reason, 0, strCallId, false, false);
                        }
						break;
					}
					default:
						break;
				}
				break;
			}
			case eUGo_CALLDIALING_EV: {
				KCLog.e("eUGo_CALLDIALING_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLDIALING_EV message = " + message);
				KCLog.e("eUGo_CALLDIALING_EV param = " + param);
				switch(ev_reason) {
					// Reason 97 saves the new call id and starts the countdown; reason 98 restarts
					// it, so the 40 seconds count from the latest remote ringing event.
					case 97: {
						KCLog.e("UGO eventCallback 正在接通对方 ... ");
						// 保存传进来的callid
						if(param != null && param.length() > 0){
							try {
								JSONObject jsonObject = new JSONObject(param);
								if(jsonObject.has("callid")) {
									strCallId = jsonObject.getString("callid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						startCallTimer();
						nCallStatus = 1;
						break;
					}
					case 98: {
						KCLog.e("UGO eventCallback 对方正在响铃 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_ALERT, ev_reason, 0, strCallId, false, false);
	                    }
						startCallTimer();
						nCallStatus = 1;
						break;
					}
					// Reason 0 is the remote answer: the countdown stops and listeners get
					// CALL_ANSWER with the saved call id, as on the incoming side.
					case 0: {
						KCLog.e("UGO eventCallback 对方接听电话  ... ");
						stopCallTimer();
						nCallStatus = 3;
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_ANSWER, ev_reason, 0, strCallId, false, false);
	                    }
						break;
					}
					// Every other dialing reason is a failure: the countdown stops and listeners
					// get CALL_OUTFAIL with the reason code and a fixed text for it.
					case 23: {
						KCLog.e("UGO eventCallback 呼叫黑名单 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "呼叫黑名单", false, false);
	                    }
						break;
					}
					case 1: {
						KCLog.e("UGO eventCallback 媒体协商失败  ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "媒体协商失败", false, false);
	                    }
						break;
					}			
					case 2: {
						KCLog.e("UGO eventCallback RTPP 超时  ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "媒体超时", false, false);
	                    }
						break;
					}
					case 3: {
						KCLog.e("UGO eventCallback 余额不足  ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "余额不足", false, false);
	                    }
						break;
					}
					case 4: {
						KCLog.e("UGO eventCallback 媒体更新失败  ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "媒体更新失败", false, false);
	                    }
						break;
					}
					case 5: {
						KCLog.e("UGO eventCallback 对方正忙  ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方正忙", false, false);
	                    }
						break;
					}
					case 6: {
						KCLog.e("UGO eventCallback 对方拒绝接听 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方拒绝接听", false, false);
	                    }
						break;
					}
					case 7: {
						KCLog.e("UGO eventCallback 该用户不在线 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "该用户不在线", false, false);
	                    }
						break;
					}
					case 8: {
						KCLog.e("UGO eventCallback 被叫号码错误 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "被叫号码错误", false, false);
	                    }
						break;
					}
					case 9: {
						KCLog.e("UGO eventCallback 被叫号码冻结 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "被叫号码冻结", false, false);
	                    }
						break;
					}
					case 10: {
						KCLog.e("UGO eventCallback 主叫号码冻结 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "主叫号码冻结", false, false);
	                    }
						break;
					}
					case 11: {
						KCLog.e("UGO eventCallback 主叫帐号过期 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "主叫帐号过期", false, false);
	                    }
						break;
					}
					case 12: {
						KCLog.e("UGO eventCallback 主叫取消 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "主叫取消", false, false);
	                    }
						break;
					}
					case 13: {
						KCLog.e("UGO eventCallback 不能拨打自己绑定号码 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "不能拨打自己绑定号码", false, false);
	                    }
						break;
					}
					case 14: {
						KCLog.e("UGO eventCallback 请求超时 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "请求超时", false, false);
	                    }
						break;
					}
					case 15: {
						KCLog.e("UGO eventCallback 网络类型不支持 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "网络类型不支持", false, false);
	                    }
						break;
					}
					case 16: {
						KCLog.e("UGO eventCallback 信号太差 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "信号太差", false, false);
	                    }
						break;
					}
					case 17: {
						KCLog.e("UGO eventCallback 推送token无效 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "推送token无效", false, false);
	                    }
						break;
					}
					case 18: {
						KCLog.e("UGO eventCallback 对方号码不存在  ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方号码不存在", false, false);
	                    }
						break;
					}
					case 19: {
						KCLog.e("UGO eventCallback 对方无人应答 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "对方无人应答", false, false);
	                    }
						break;
					}
					case 20: {
						KCLog.e("UGO eventCallback 呼叫超时 ... ");
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "呼叫超时", false, false);
	                    }
						break;
					}
					// Unlisted reasons get the same CALL_OUTFAIL treatment with a generic text.
					default: {
						stopCallTimer();
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_OUTFAIL, ev_reason, 0, "其他原因，拨打失败", false, false);
	                    }
						break;
					}
 				}			
				
				break;
			}
			case eUGo_CALLHUNGUP_EV: {
				KCLog.e("eUGo_CALLHUNGUP_EV ev_reason = " + ev_reason);
				KCLog.e("eUGo_CALLHUNGUP_EV message = " + message);
				KCLog.e("eUGo_CALLHUNGUP_EV param = " + param);
				// The countdown stops for every hang-up reason, before the reason is examined.
				stopCallTimer();
			
				switch(ev_reason) {
					// Reason 30 is the local hang-up that Hangup requests; 31 is the remote side.
					// Each reason is reported as CALL_HANDUP with its own text, and unlisted
					// reasons get a generic one.
					case 30: {
						KCLog.e("UGO eventCallback 自己挂断电话 ...");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "自己挂断电话", false, false);
	                    }
						break;
					}
					case 31: {
						KCLog.e("UGO eventCallback 对方挂断电话 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方挂断电话", false, false);
	                    }
						break;
					}
					case 23: {
						KCLog.e("UGO eventCallback 呼叫黑名单 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "呼叫黑名单", false, false);
	                    }
						break;
					}
					case 1: {
						KCLog.e("UGO eventCallback 媒体协商失败  ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "媒体协商失败", false, false);
	                    }
						break;
					}
					case 2: {
						KCLog.e("UGO eventCallback RTPP 超时  ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "媒体超时", false, false);
	                    }
						break;
					}
					case 3: {
						KCLog.e("UGO eventCallback 余额不足  ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "余额不足", false, false);
	                    }
						break;
					}
					case 4: {
						KCLog.e("UGO eventCallback 媒体更新失败  ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "媒体更新失败", false, false);
	                    }
						break;
					}
					case 5: {
						KCLog.e("UGO eventCallback 对方正忙  ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方正忙", false, false);
	                    }
						break;
					}
					case 6: {
						KCLog.e("UGO eventCallback 对方拒绝接听 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方拒绝接听", false, false);
	                    }
						break;
					}
					case 7: {
						KCLog.e("UGO eventCallback 该用户不在线 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "该用户不在线", false, false);
	                    }
						break;
					}
					case 8: {
						KCLog.e("UGO eventCallback 被叫号码错误 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "被叫号码错误", false, false);
	                    }
						break;
					}
					case 9: {
						KCLog.e("UGO eventCallback 被叫号码冻结 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "被叫号码冻结", false, false);
	                    }
						break;
					}
					case 10: {
						KCLog.e("UGO eventCallback 主叫号码冻结 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "主叫号码冻结", false, false);
	                    }
						break;
					}
					case 11: {
						KCLog.e("UGO eventCallback 主叫帐号过期 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "主叫帐号过期", false, false);
	                    }
						break;
					}
					case 12: {
						KCLog.e("UGO eventCallback 主叫取消 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "主叫取消", false, false);
	                    }
						break;
					}
					case 13: {
						KCLog.e("UGO eventCallback 不能拨打自己绑定号码 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "不能拨打自己绑定号码", false, false);
	                    }
						break;
					}
					case 14: {
						KCLog.e("UGO eventCallback 请求超时 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "请求超时", false, false);
	                    }
						break;
					}
					case 15: {
						KCLog.e("UGO eventCallback 网络类型不支持 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "网络类型不支持", false, false);
	                    }
						break;
					}
					case 16: {
						KCLog.e("UGO eventCallback 信号太差 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "信号太差", false, false);
	                    }
						break;
					}
					case 17: {
						KCLog.e("UGO eventCallback 推送token无效 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "推送token无效", false, false);
	                    }
						break;
					}
					case 18: {
						KCLog.e("UGO eventCallback 对方号码不存在  ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方号码不存在", false, false);
	                    }
						break;
					}
					case 19: {
						KCLog.e("UGO eventCallback 对方无人应答 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "对方无人应答", false, false);
	                    }
						break;
					}
					case 20: {
						KCLog.e("UGO eventCallback 呼叫超时 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "呼叫超时", false, false);
	                    }
						break;
					}
					default: {
						KCLog.e("UGO eventCallback 其他原因挂断电话 ... ");
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_HANDUP, ev_reason, 0, "其他原因挂断电话", false, false);
	                    }
						break;
					}
				}								
				break;
			}
			case eUGo_CALL_TRANS_STATE_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_CALL_TRANS_STATE_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_CALL_TRANS_STATE_EV message = " + message);
					KCLog.i("eUGo_CALL_TRANS_STATE_EV param = " + param);
				}
				
				// Only reason 79 is forwarded, as CALL_AUDIO_MODE; other transfer-state reasons
				// are only logged.
				switch(ev_reason) {
					case 79: {
						for (int i = 0; i < mEventListen.size(); i++) {
	                        mEventListen.get(i).CallBackFunc(KCBase.CALL_AUDIO_MODE, ev_reason, 0, "对方切换音频通话", false, false);
	                    }
						break;
					}
				}
				break;
			}
			case eUGo_VIDEO_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_VIDEO_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_VIDEO_EV message = " + message);
					KCLog.i("eUGo_VIDEO_EV param = " + param);
				}

				break;
			}
			case eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV message = " + message);
					KCLog.i("eUGo_REMOTE_VIDEO_STATE_NOTIFY_EV param = " + param);
				}

				break;
			}
			case eUGo_NETWORK_EV: {
				if (bLogShow) {
					KCLog.e("eUGo_NETWORK_EV ev_reason = " + ev_reason);
					KCLog.e("eUGo_NETWORK_EV message = " + message);
					KCLog.e("eUGo_NETWORK_EV param = " + param);
				}

				// Audio network events pass only the reason code, while video network events below
				// also pass the raw param text.
				for (int i = 0; i < mEventListen.size(); i++) {
					mEventListen.get(i).CallBackFunc(KCBase.CALL_ANETWORK, ev_reason, 0, "", false, false);
				}
				break;
			}
			case eUGo_VIDEO_NETWORK_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_VIDEO_NETWORK_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_VIDEO_NETWORK_EV message = " + message);
					KCLog.i("eUGo_VIDEO_NETWORK_EV param = " + param);
				}

				for (int i = 0; i < mEventListen.size(); i++) {
					mEventListen.get(i).CallBackFunc(KCBase.CALL_VNETWORK, ev_reason, 0, param, false, false);
				}
				break;
			}
			case eUGo_UPSINGLEPASS_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_UPSINGLEPASS_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_UPSINGLEPASS_EV message = " + message);
					KCLog.i("eUGo_UPSINGLEPASS_EV param = " + param);
				}

				break;
			}
			case eUGo_DNSINGLEPASS_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_DNSINGLEPASS_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_DNSINGLEPASS_EV message = " + message);
					KCLog.i("eUGo_DNSINGLEPASS_EV param = " + param);
				}

				break;
			}
			case eUGo_TCPTRANSPORT_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_TCPTRANSPORT_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_TCPTRANSPORT_EV message = " + message);
					KCLog.i("eUGo_TCPTRANSPORT_EV param = " + param);
				}

				break;
			}
			case eUGo_CONFERENCE_EV: {
				if (bLogShow) {
					KCLog.i("eUGo_CONFERENCE_EV ev_reason = " + ev_reason);
					KCLog.i("eUGo_CONFERENCE_EV message = " + message);
					KCLog.i("eUGo_CONFERENCE_EV param = " + param);
				}

				// Every conference notice is sent with the last flag true; bVideo is true only for
				// a successful create or join whose param has a non-zero "videoflag".
				boolean bVideo = false;
				switch (ev_reason) {
					case 60: {
						KCLog.e("UGO eventCallback 会议不存在");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议不存在", false, true);
						}
						break;
					}
					case 61: {
						KCLog.e("UGO eventCallback 会议状态错误");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议状态错误", false, true);
						}
						break;
					}
					case 62: {
						KCLog.e("UGO eventCallback 会议满员");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议满员", false, true);
						}
						break;
					}
					case 63: {
						KCLog.e("UGO eventCallback 创建会议错误");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "创建会议错误", false, true);
						}
						break;
					}
					case 64: {
						KCLog.e("UGO eventCallback 呼叫成员失败");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "呼叫成员失败", false, true);
						}
						break;
					}
					case 65: {
						KCLog.e("UGO eventCallback 媒体资源失败");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "媒体资源失败", false, true);
						}
						break;
					}
					case 66: {
						KCLog.e("UGO eventCallback 终端不支持");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "终端不支持", false, true);
						}
						break;
					}
					case 67: {
						KCLog.e("UGO eventCallback 太多成员");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "太多成员", false, true);
						}
						break;
					}
					case 68: {
						KCLog.e("UGO eventCallback 会议完成");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "会议完成", false, true);
						}
						break;
					}
					// Reason 0 covers both create and join; the conference id replaces strCallId,
					// so later answer or alert callbacks report it.
					case 0: {
						KCLog.e("UGO eventCallback 创建/加入会议成功");
						// 保存传进来的conferenceId
						if (param != null && param.length() > 0) {
							try {
								JSONObject jsonObject = new JSONObject(param);
								if (jsonObject.has("conferenceId")) {
									strCallId = jsonObject.getString("conferenceId");
									KCLog.e("UGO eventCallback 会议ID = " + strCallId );
								}
								if (jsonObject.has("videoflag")) {
									if (jsonObject.getInt("videoflag") != 0) {
										bVideo = true;
										KCLog.e("UGO eventCallback 视频会议 ... ");
									} else {
										KCLog.e("UGO eventCallback 音频会议 ... ");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, strCallId, bVideo, true);
						}
						break;
					}
					case 70: {
						KCLog.e("UGO eventCallback 会议状态通知");
						if (param != null && param.length() > 0) {
							try {
								JSONObject jsonobject = new JSONObject(param);
								if(jsonobject.has("parties")){
									JSONArray jsonArray = jsonobject.getJSONArray("parties");
									// The number of parties becomes conferenceCount, which limits
									// how many more InviteParties may send; the raw param goes to
									// listeners unchanged.
									setConferenceCount(jsonArray.length());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, param, false, true);
						}
						break;
					}
					case 71: {
						KCLog.e("UGO eventCallback 主动转会议");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "主动转会议", false, true);
						}
						break;
					}
					case 72: {
						KCLog.e("UGO eventCallback 被动转会议");
						for (int i = 0; i < mEventListen.size(); i++) {
							mEventListen.get(i).CallBackFunc(KCBase.CONF_EVENT, ev_reason, 0, "被动转会议", false, true);
						}
						break;
					}
				}

				break;
			}
			case eUGo_GETDTMF_EV: {
				if (bLogShow) {
					KCLog.e("eUGo_GETDTMF_EV ev_reason = " + ev_reason);
					KCLog.e("eUGo_GETDTMF_EV message = " + message);
					KCLog.e("eUGo_GETDTMF_EV param = " + param);
				}

				// Listeners get the reason code and a fixed text; the digit itself is not parsed
				// from message or param here.
				for (int i = 0; i < mEventListen.size(); i++) {
					mEventListen.get(i).CallBackFunc(KCBase.DTMF_RECV, ev_reason, 0, "收到DTMF信号", false, false);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Each engine packet is sent on a new thread, so the engine's calling thread returns without
	 * waiting for the network write.
	 */
	public void sendCallback(byte[] data, int len) {
		new Thread (new Runnable () {
		    public void run () {		    	
		    	mKCTcp.Send(data, len);		    		
		    }
		 }).start ();
		
	}

	/**
	 * Logs the uid and text joined together; length is not used.
	 */
	public void traceCallback(String nUid, String logInfo, int length) {
		KCLog.i(nUid+logInfo);
	}

    public void encryptCallback(byte[] decryptedData, byte[] encryptedData, int len, int[] obj) {
        
    }

    public void decryptCallback(byte[] encryptedData, byte[] decryptedData, int len, int[] obj) {
        
    }

    public int mediaProcCallback(short[] data, short[] length, int srate, int restype, boolean down) {
        return 0;
    }

    public void initPlayout(int serviceId, int inputRate, int enc) {
        
    }

    public void initRecording(int serviceId, int inputRate, int ret) {
        
    }

    public int readRecordingData(byte[] serviceId, int callId) {
        return 0;
    }

    public int writePlayoutData(byte[] serviceId, int callId) {
        return 0;
    }

    public void screenshotCallback(byte[] serviceId, int callId, int format, int ret, int i, int j) {
        
    }	
}
