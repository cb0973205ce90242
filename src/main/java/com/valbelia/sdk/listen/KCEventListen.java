package com.valbelia.sdk.listen;

/**
 * What an app registers with KCSession.AddCallBack. nEvent is one of KCBase's event codes.
 */
public interface KCEventListen {
	void CallBackFunc(int nEvent, int nReason, int nParam, String strMsg, boolean bVideo, boolean bMeeting);
}
