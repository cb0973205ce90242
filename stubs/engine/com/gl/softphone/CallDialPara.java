// Stand-in for the UGo media engine's dial parameters (the vendor's native engine can't be had here).
package com.gl.softphone;

public class CallDialPara {
	public int mode;
	public String phone = "";
	public String uid = "";
	public int video_enable;
	public int ucalltype;
	public String userdata = "";
}
