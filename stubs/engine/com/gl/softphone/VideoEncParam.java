// Stand-in for the UGo media engine's video encoder choice (the vendor's native engine can't be had here).
package com.gl.softphone;

public class VideoEncParam {
	public int ucUseHwEnc;
	public int ucUseHwDec;
	public int ucmaxFramerate;
	public int usWidth;
	public int usHeight;
	public int usMinBitrate;
	public int usMaxBitrate;
	public int usStartBitrate;
	public int[][] bitrates = new int[3][3];
}
