/*
 * Handles small platform queries and UI helpers. These are an alert dialog that replies when a
 * button is pressed or the dialog is cancelled, a short toast, a fixed platform variation, the
 * hardware type, and the package version name. Each reply carries the request id so the caller can
 * match it.
 */
package com.dorbebex.anative.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanrano.helper.ScreenInfo;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

public class Misc extends BaseComp {
	private static final int MISC_UPGRADED = 1;
	private static final int R_MISC_UPGRADED = 1;
	private static final int MISC_ALERT = 2;
	private static final int R_MISC_ACTIVITY = 2;
	private static final int R_MISC_ALERT = 3;
	private static final int MISC_GET_PLATFORM_VARIATION = 3;
	private static final int R_MISC_GET_PLATFORM_VARIATION = 4;
	private static final int MISC_PLATFORM_HARDWARE = 4;
	private static final int R_MISC_PLATFORM_HARDWARE = 5;
	private static final int MISC_TOAST = 5;
	private static final int R_MISC_GET_PACKAGE_VERSION = 6;
	private static final int MISC_GET_PACKAGE_VERSION = 6;
	private int vvMargin;
	private int vvMinWH;
	private VideoView vv;

	public Misc(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2,
			JSONObject data) {
		switch (command) {
		case MISC_ALERT:
			alert(reqId, data);
			break;
		case MISC_GET_PLATFORM_VARIATION:
			// Always replies with arg1 and arg2 both 1, whatever the device.
			send(R_MISC_GET_PLATFORM_VARIATION, reqId, 1, 1, null);
			break;
		case MISC_PLATFORM_HARDWARE:
			// arg1 is 1 on a TV and 2 otherwise; arg2 is 1 on a tablet and 2 otherwise.
			send(R_MISC_PLATFORM_HARDWARE, reqId,
					ScreenInfo.isTV() ? 1 : 2, ScreenInfo.isTablet() ? 1 : 2,
					null);
			break;
		case MISC_TOAST:
			// Text comes from key "t". A missing key shows an empty toast.
			Toast.makeText(getActivity(), data.optString("t"),
					Toast.LENGTH_SHORT).show();
			break;
		case MISC_GET_PACKAGE_VERSION:
			getPackageVersion(reqId);
			break;
		}
	}

	private void alert(final int reqId, JSONObject data) {
		// Keys: "t" title, "m" message, "o" positive label, "c" negative label.
		String title = data.optString("t");
		String msg = data.optString("m");
		String okBut = data.optString("o");
		String cancelBut = data.optString("c");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(msg);
		if (okBut != null) {
			builder.setPositiveButton(okBut,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button replies with arg1 1.
							send(R_MISC_ALERT, reqId, 1);
						}
					});
		}
		if (cancelBut != null) {
			builder.setNegativeButton(cancelBut,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							send(R_MISC_ALERT, reqId, 2);
						}
					});
		}
		// Back or an outside tap cancels the dialog. This gives the same reply, 2, as the negative
		// button, so the caller cannot tell the two apart.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				send(R_MISC_ALERT, reqId, 2);
			}
		});
		builder.show();
	}

	private void getPackageVersion(int reqId) {
		JSONObject json = new JSONObject();
		try {
			// If the lookup throws, or the version name is null, "v" is left out and an empty
			// object is still sent.
			json.putOpt("v",
					getActivity()
							.getPackageManager()
							.getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (Exception e) {
		}
		send(R_MISC_GET_PACKAGE_VERSION, reqId, json);
	}
}
