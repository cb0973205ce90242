// Stand-in for the UGo media engine's audio codec entry (the vendor's native engine can't be had here).
package com.gl.softphone;

public class EncodeConfig {
	public int pltype;
	public String plname = "";
	public int enabled;
}
