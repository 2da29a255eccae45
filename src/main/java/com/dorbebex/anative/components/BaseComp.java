/*
 * Base class for native components. It holds the component id, the bridge and the config, and
 * tracks whether the activity is between resume and pause. All replies go through the bridge
 * tagged with the component id. Subclasses implement handleCommand and should call super in
 * onResume and onPause so isLive stays correct.
 */
package com.dorbebex.anative.components;

import android.annotation.TargetApi;
import android.content.Intent;
import android.util.Base64;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;

import org.json.JSONObject;

public abstract class BaseComp {
	protected static final int OK = 1;
	protected static final int ERROR = 2;
	private final int compId;
	private final ANative aNative;
	private final NativeConfig conf;
	/**
	 * True only between onResume and onPause. Ads reads it to decide whether a newly made banner
	 * must be resumed at once.
	 */
	private boolean isLive;

	public BaseComp(int compId, ANative aNative, NativeConfig conf) {
		this.compId = compId;
		this.aNative = aNative;
		this.conf = conf;
	}
	
	public NativeConfig getConfig() {
		return conf;
	}

	public void onResume() {
		isLive = true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		isLive = false;
	}

	public void onDestroy() {
	}

	public boolean isLandscape() {
		return aNative.isLandscape();
	}

	public void onNewOrientation(boolean isLandscape) {
	}

	public boolean isLive() {
		return isLive;
	}

	public abstract void handleCommand(int command, int reqId, int arg1,
			int arg2, JSONObject data);

	public aNativeActivity getActivity() {
		return aNative.getActivity();
	}

	public void send(int command, int reqId, int arg1, int arg2, JSONObject data) {
		// Every send overload ends here. The bridge gets compId so it can route the reply to the
		// right component.
		aNative.send(compId, command, reqId, arg1, arg2, data);
	}
	
	public void send(int command, int reqId, JSONObject data) {
		send(command, reqId, 0, 0, data);
	}
	
	public void send(int command, int reqId) {
		send(command, reqId, 0, 0, null);
	}
	
	public void send(int command, int reqId, int arg1) {
		// For example, send(3, 7, 2) becomes send(3, 7, 2, 0, null).
		send(command, reqId, arg1, 0, null);
	}

	@TargetApi(8)
	protected String b64(byte[] data) {
		// Base64.DEFAULT wraps the output with line breaks. s64 decodes using the same flag.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	@TargetApi(8)
	protected byte[] s64(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
