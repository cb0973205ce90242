/*
 * Unit tests for KCSession's calls into the UGo engine stub and for how it turns engine events
 * into listener events, run under Robolectric. setUp starts the session on the test application
 * and records each listener call as "event/reason/message/video/meeting". The engine stub keeps
 * what the session handed it (dial parameters, configs by numeric key, flags and modes) for the
 * assertions to read. ev pushes one engine event through eventCallback, so each mapping assertion
 * pairs an engine event and reason with the listener string KCSession is expected to produce.
 * tearDown frees the session after each test.
 */
package com.valbelia.sdk;

import static com.gl.softphone.UGoAPIParam.EventTypeEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gl.softphone.EncodeConfig;
import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.gl.softphone.VideoEncParam;
import com.valbelia.sdk.listen.KCEventListen;
import com.valbelia.sdk.util.KCCrash;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KCSessionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final KCSession session = new KCSession();
	private final List<String> events = new CopyOnWriteArrayList<>();
	private UGoManager engine;

	@Before
	public void setUp() {
		session.Init(app);
		session.AddCallBack((e, r, p, m, v, mt) -> events.add(e + "/" + r + "/" + m + "/" + v + "/" + mt));
		engine = UGoManager.getInstance();
	}

	@After
	public void tearDown() {
		session.Free();
	}

	/**
	 * Clears first so the result reflects only this event, and returns null when the event caused
	 * no listener call. The param string is the engine's JSON or text payload.
	 */
	private String ev(UGoAPIParam.EventTypeEnum type, int reason, String param) {
		events.clear();
		session.eventCallback(type.ordinal(), reason, "", param);
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}

	/**
	 * The entry stored under key 108, cast to EncodeConfig; SetCodec is expected to replace it.
	 */
	private EncodeConfig audioCodec() {
		return (EncodeConfig) engine.configs.get(108);
	}

	@Test
	public void initStartsTheEngineAndFreeDestroysIt() {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof KCCrash);
		assertSame(session, engine.callbacks);
		assertTrue(engine.loaded);
		assertSame(app, engine.context);
		assertTrue(session.Answer());
		session.Free();
		assertFalse(session.Answer());
	}

	@Test
	public void everyRegisteredListenerHearsEventsUntilRemoved() {
		List<Integer> second = new ArrayList<>();
		KCEventListen listener = (e, r, p, m, v, mt) -> second.add(e);
		session.AddCallBack(listener);
		ev(eUGo_GETDTMF_EV, 0, "");
		session.RemoveCallBack(listener);
		session.eventCallback(eUGo_GETDTMF_EV.ordinal(), 0, "", "");
		assertEquals(List.of(KCBase.DTMF_RECV), second);
		assertEquals(2, events.size());
	}

	@Test
	public void dialAnswerAndHangUp() {
		assertTrue(session.Dialing("10002", false, false, "note"));
		assertEquals("6//10002/0/note", dialed());
		assertTrue(session.Dialing("13800000002", false, true));
		assertEquals("4/13800000002//0/", dialed());
		assertTrue(session.Dialing("10002", true, true));
		assertEquals("6//10002/1/", dialed());
		assertTrue(session.Answer());
		assertTrue(engine.answered);
		assertTrue(session.Hangup());
		assertEquals(30, engine.hangupReason);
	}

	private String dialed() {
		return engine.dial.mode + "/" + engine.dial.phone + "/" + engine.dial.uid + "/" + engine.dial.video_enable + "/" + engine.dial.userdata;
	}

	@Test
	public void aNumberThatIsNotAllDigitsDialsNothing() {
		assertFalse(session.Dialing("+8610002", false, false));
		assertFalse(session.Dialing("", true, false));
		assertNull(engine.dial);
	}

	@Test
	public void anUnansweredCallIsHungUpAfter40Seconds() throws Exception {
		ev(eUGo_CALLDIALING_EV, 97, "{\"callid\":\"c1\"}");
		Thread.sleep(38000);
		assertEquals(-1, engine.hangupReason);
		Thread.sleep(4000);
		assertEquals(30, engine.hangupReason);
	}

	@Test
	public void conferenceCreateInviteJoinAndDelete() throws Exception {
		assertTrue(session.CreateConf("20002,13800000003", true));
		JSONArray parties = new JSONArray(engine.conferenceDial.user_attr);
		assertEquals(1, engine.conferenceDial.bvideo);
		assertEquals("20002", parties.getJSONObject(0).getString("uid"));
		assertEquals(1, parties.getJSONObject(0).getInt("video_enable"));
		assertTrue(session.InviteParties("20004", false));
		assertEquals("20004", new JSONArray(engine.conferenceInvite.user_attr).getJSONObject(0).getString("uid"));
		assertTrue(session.JoinConf("room9", false));
		assertEquals("room9", engine.conferenceJoin.roomid);
		assertEquals(6, engine.conferenceJoin.callmode);
		assertTrue(session.DeleteConf());
		assertTrue(engine.conferenceDeleted);
	}

	@Test
	public void createConfKeeps15PartiesSkipsEmptyOnesAndDialsPhonesAudioOnly() throws Exception {
		StringBuilder many = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			many.append(2000 + i).append(',');
		}
		session.CreateConf(many.toString(), true);
		assertEquals(15, new JSONArray(engine.conferenceDial.user_attr).length());
		session.CreateConf("20002,,13800000003", true);
		JSONArray parties = new JSONArray(engine.conferenceDial.user_attr);
		assertEquals(2, parties.length());
		JSONObject phone = parties.getJSONObject(1);
		assertEquals(4, phone.getInt("mode"));
		assertEquals("13800000003", phone.getString("phone"));
		assertEquals(0, phone.getInt("video_enable"));
	}

	@Test
	public void invitesAreCappedByThePartyCountOfEvent70() throws Exception {
		ev(eUGo_CONFERENCE_EV, 70, "{\"parties\":[1,2,3,4,5,6,7,8,9,10,11,12,13]}");
		session.InviteParties("20001,20002,20003,20004,20005", false);
		assertEquals(3, new JSONArray(engine.conferenceInvite.user_attr).length());
	}

	@Test
	public void speakerMuteIceAndCallMode() {
		session.SetSpeaker(true);
		session.SetMute(true);
		assertTrue(session.GetSpeaker());
		assertTrue(session.GetMute());
		session.SetMute(false);
		assertFalse(session.GetMute());
		session.ChangeICE(2);
		assertEquals(2, engine.iceMode);
		session.ChangeCallMode();
		assertEquals(1, engine.callMode);
	}

	@Test
	public void dtmfKeysMapToTheirCharactersAndOtherKeysSendNothing() {
		for (int key = KeyEvent.KEYCODE_0; key <= KeyEvent.KEYCODE_9; key++) {
			session.sendDTMF(key);
		}
		session.sendDTMF(KeyEvent.KEYCODE_STAR);
		session.sendDTMF(KeyEvent.KEYCODE_A);
		session.sendDTMF(KeyEvent.KEYCODE_POUND);
		assertEquals("0123456789*#", engine.dtmf.toString());
	}

	@Test
	public void ringingVibratesAndLoopsTheRingtoneUntilStopped() {
		// Robolectric's player accepts a data source only once media info is registered for it.
		// The create listener captures the player that StartRinging makes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
			new ShadowMediaPlayer.MediaInfo());
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		session.StartRinging();
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		// An Android vibration pattern starts with a delay, so this means no delay, then 1 s on
		// and 1 s off, repeating.
		assertArrayEquals(new long[] {0, 1000, 1000}, shadowOf(vibrator).getPattern());
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).isLooping());
		session.StopRinging();
		assertFalse(shadowOf(vibrator).isVibrating());
		// StopRinging must stop the vibration and release the player, leaving it in state END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void callRingingHandsTheAssetBytesToTheEngine() throws Exception {
		session.StartCallRinging("no-such-ring.wav");
		assertNull(engine.file);
		String name = "images/" + app.getAssets().list("images")[0];
		byte[] bytes = app.getAssets().open(name).readAllBytes();
		session.StartCallRinging(name);
		assertArrayEquals(bytes, engine.file.audioData);
		assertEquals(bytes.length, engine.file.data_size);
		session.StopCallRinging();
		assertNull(engine.file);
	}

	@Test
	public void videoWindowsLayoutCameraAndRotation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout local = new RelativeLayout(activity);
		RelativeLayout remote = new RelativeLayout(activity);
		session.InitVideo(local, remote, activity);
		View localView = local.getChildAt(0);
		View remoteView = remote.getChildAt(0);
		session.StartVideo(24, true);
		UGoAPIParam.VideoRenderCfg render = (UGoAPIParam.VideoRenderCfg) engine.configs.get(106);
		assertSame(localView, render.pWindowLocal);
		assertSame(remoteView, render.pWindowRemote);
		assertEquals(24, engine.videoState);
		session.SwitchLayout(true);
		assertSame(remoteView, render.pWindowLocal);
		session.SetCurBig(false);
		session.StartVideo(24, true);
		assertSame(localView, render.pWindowLocal);
		session.OpenVideo(KCBase.CameraType.ALL);
		session.CloseVideo(KCBase.CameraType.LOCAL);
		assertEquals(30, engine.videoState);
		session.CloseVideo(KCBase.CameraType.ALL);
		assertEquals(0, engine.videoState);
		// ShadowCamera counts only cameras whose info was added, so index 1 exists only after
		// these two calls.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		session.SwitchVideo(1, KCBase.RotateType.RETATE_90);
		assertEquals(1, session.GetVideoIndex());
		assertEquals(90, engine.rotateAngle);
		// RotateVideo's second argument is what the engine records as the receive rotation.
		session.RotateVideo(90, 270);
		assertEquals(270, engine.recvRotation);
	}

	@Test
	public void eachRotateTypeGivesItsAngleAndACameraPastTheCountChangesNothing() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		int[] angles = {-1, 0, 90, 180, 270};
		for (KCBase.RotateType type : KCBase.RotateType.values()) {
			session.SwitchVideo(0, type);
			assertEquals(angles[type.ordinal()], engine.rotateAngle);
		}
		session.SwitchVideo(1, KCBase.RotateType.RETATE_90);
		assertEquals(270, engine.rotateAngle);
		assertEquals(0, session.GetVideoIndex());
	}

	@Test
	public void codecPresetAndEncoderParameters() {
		session.SetCodec(2, 2);
		UGoAPIParam.VideoEncCfg enc = UGoAPIParam.getInstance().stVideoEncCfg;
		assertSame(enc, engine.configs.get(104));
		assertEquals(125, enc.ucFirstSelectedPt);
		assertEquals(250, enc.usMaxBitrate);
		assertEquals("G729", audioCodec().plname);
		VideoEncParam param = new VideoEncParam();
		param.usWidth = 640;
		param.ucmaxFramerate = 12;
		param.bitrates[1] = new int[] {300, 600, 900};
		session.SetEncoderPara(param);
		assertEquals(640, enc.usWidth);
		assertEquals(121, enc.ucFirstSelectedPt);
		assertArrayEquals(new int[] {300, 600, 900}, enc.bitrates[2]);
		assertEquals(12, enc.fps[2][0]);
	}

	@Test
	public void setCodecPicksTheAudioCodecByName() {
		String[] names = {"OPUS", "AAC", "G729", "ILBC", "AMR", "OPUS NB", "SILK WB"};
		for (int i = 0; i < names.length; i++) {
			session.SetCodec(0, i);
			assertEquals(names[i], audioCodec().plname);
		}
		engine.configs.remove(108);
		session.SetCodec(0, 7);
		assertNull(audioCodec());
	}

	@Test
	public void engineEventsReachListenersAndTracesReachTheLog() {
		assertEquals(KCBase.CALL_INCOME + "/0/10002/true/true",
			ev(eUGo_CALLINCOMING_EV, 0, "{\"callid\":\"c7\",\"fphone\":\"13800000002\",\"fuid\":\"10002\",\"videoflag\":1,\"meetingflag\":1}"));
		assertEquals(KCBase.CALL_ANSWER + "/0/c7/false/false", ev(eUGo_CALLANSWER_EV, 0, ""));
		session.traceCallback("10001", " media ready", 12);
		assertTrue(ShadowLog.getLogsForTag("KCSDK").stream().anyMatch(l -> l.msg.equals("10001 media ready")));
	}

	@Test
	public void callEventsMapToTheirListenerEvents() {
		assertEquals(KCBase.CALL_INCOME + "/0/13800000002/false/false", ev(eUGo_CALLINCOMING_EV, 0, "{\"fphone\":\"13800000002\",\"videoflag\":0}"));
		assertNull(ev(eUGo_CALLDIALING_EV, 97, "{\"callid\":\"c8\"}"));
		assertEquals(KCBase.CALL_ALERT + "/98/c8/false/false", ev(eUGo_CALLDIALING_EV, 98, ""));
		assertEquals(KCBase.CALL_ANSWER + "/0/c8/false/false", ev(eUGo_CALLDIALING_EV, 0, ""));
		assertEquals(KCBase.CALL_OUTFAIL + "/5/对方正忙/false/false", ev(eUGo_CALLDIALING_EV, 5, ""));
		assertEquals(KCBase.CALL_OUTFAIL + "/42/其他原因，拨打失败/false/false", ev(eUGo_CALLDIALING_EV, 42, ""));
		assertEquals(KCBase.CALL_HANDUP + "/30/自己挂断电话/false/false", ev(eUGo_CALLHUNGUP_EV, 30, ""));
		assertEquals(KCBase.CALL_HANDUP + "/31/对方挂断电话/false/false", ev(eUGo_CALLHUNGUP_EV, 31, ""));
		assertEquals(KCBase.CALL_HANDUP + "/42/其他原因挂断电话/false/false", ev(eUGo_CALLHUNGUP_EV, 42, ""));
	}

	@Test
	public void mediaConferenceAndDtmfEventsMapToTheirListenerEvents() {
		assertEquals(KCBase.CALL_AUDIO_MODE + "/79/对方切换音频通话/false/false", ev(eUGo_CALL_TRANS_STATE_EV, 79, ""));
		assertNull(ev(eUGo_CALL_TRANS_STATE_EV, 78, ""));
		assertEquals(KCBase.CALL_ANETWORK + "/3//false/false", ev(eUGo_NETWORK_EV, 3, "{\"rtt\":9}"));
		assertEquals(KCBase.CALL_VNETWORK + "/3/{\"rtt\":9}/false/false", ev(eUGo_VIDEO_NETWORK_EV, 3, "{\"rtt\":9}"));
		assertEquals(KCBase.CONF_EVENT + "/0/conf5/true/true", ev(eUGo_CONFERENCE_EV, 0, "{\"conferenceId\":\"conf5\",\"videoflag\":1}"));
		assertEquals(KCBase.CONF_EVENT + "/62/会议满员/false/true", ev(eUGo_CONFERENCE_EV, 62, ""));
		assertEquals(KCBase.CONF_EVENT + "/70/{\"parties\":[1,2]}/false/true", ev(eUGo_CONFERENCE_EV, 70, "{\"parties\":[1,2]}"));
		assertEquals(2, session.getConferenceCount());
		assertEquals(KCBase.DTMF_RECV + "/0/收到DTMF信号/false/false", ev(eUGo_GETDTMF_EV, 0, "5"));
	}
}
