/*
 * Abstract game-services component. It maps incoming command codes to abstract operations that a
 * concrete subclass implements. It also provides helpers that build a user JSON object with id,
 * name and an optional PNG photo encoded as Base64. handleCommand hands each command to
 * BaseGameLibImpl first, then dispatches it here.
 */
package com.dorbebex.anative.components;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseGameLib extends BaseGameLibImpl {
	protected static final int VOID_RETURN = 9999999;
	/**
	 * The protected R_ codes are reply codes for subclasses to send. The private codes are command
	 * codes matched only in handleCommand. The two groups travel in opposite directions, so equal
	 * values such as 27 do not clash.
	 */
	protected static final int R_LOGIN = 1;
	private static final int INIT_LOGIN = 1;
	private static final int AUTH_USER = 2;
	protected static final int LOGIN_NO = 3;
	protected static final int R_SET_STORAGE_DATA = 27;
	protected static final int R_GET_STORAGE_DATA = 25;
	protected static final int R_RESOLVE_STORAGE_CONFLICT = 26;
	protected static final int R_GET_SCORES = 24;
	private static final int SET_STORAGE_DATA = 27;
	private static final int GET_STORAGE_DATA = 26;
	private static final int SET_SCORE = 16;
	private static final int GET_SCORE = 17;
	private static final int SHOW_SCORES = 18;
	protected static final int R_GET_SCORE = 19;
	protected static final int R_SHOW_ACHIEVEMENTS = 29;
	protected static final int R_LOAD_ACHIEVEMENTS = 20;
	private static final int LOAD_ACHIEVEMENTS = 19;
	private static final int REPORT_ACHIEVEMENT = 20;
	private static final int SHOW_ACHIEVEMENTS = 22;
	private static final int SHOW_USER_PROFILE = 28;
	private static final int SEND_EVENT = 30;
	protected static final int R_REPORT_ACHIEVEMENT = 22;
	private static final int GET_SCORES = 25;
	protected static final int R_GET_FRIENDS_BEST_SCORE = 21;
	private static final int GET_FRIENDS_BEST_SCORE = 21;
	private static final int SET_PRESENCE = 31;
	/**
	 * Photo size values arrive as arg1 of INIT_LOGIN and are passed on to initLogin.
	 */
	protected static final int PHOTO_SIZE_NONE = 0;
	protected static final int PHOTO_SIZE_SMALL = 1;
	protected static final int PHOTO_SIZE_NORMAL = 2;
	
	public BaseGameLib(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2,
			JSONObject data) {
		// Runs first, so BaseGameLibImpl sees every command, including those this switch also
		// handles.
		super.handleCommand(command, reqId, arg1, arg2, data);
		switch (command) {
		case INIT_LOGIN:
			initLogin(arg1);
			break;
		case AUTH_USER:
			authUser();
			break;
		case SET_SCORE:
			setScore(data, arg1);
			break;
		case GET_SCORE:
			// arg1 equal to 1 selects friends; any other value does not.
			getScore(data, reqId, arg1 == 1);
			break;
		case SHOW_ACHIEVEMENTS:
			showAchievements(reqId);
			break;
		case LOAD_ACHIEVEMENTS:
			loadAchievements(reqId);
			break;
		case REPORT_ACHIEVEMENT:
			reportAchievement(data, reqId);
			break;
		case SHOW_SCORES:
			showScores(data);
			break;
		case GET_FRIENDS_BEST_SCORE:
			// The leaderboard id comes from key "l". optString yields an empty string when the key
			// is missing.
			getFriendsBestScore(reqId, data.optString("l"));
			break;
		case SET_STORAGE_DATA:
			// The resolve flag is true only when arg1 is 1.
			setStorageData(data, arg1 == 1, reqId);
			break;
		case GET_STORAGE_DATA:
			// The file name comes from key "n", or is an empty string when the key is absent.
			getStorageData(data.optString("n"));
			break;
		case SEND_EVENT:
			sendEvent(data, arg1);
			break;
		}
	}

	protected abstract void initLogin(int photoSize);

	protected abstract void authUser();

	protected abstract void setScore(JSONObject data, int score);

	protected abstract void getScore(JSONObject data, int reqId, boolean friends);

	protected abstract void showScores(JSONObject data);

	protected abstract void showAchievements(int reqId);

	protected abstract void loadAchievements(int reqId);

	protected abstract void reportAchievement(JSONObject data, int reqId);

	protected abstract void getFriendsBestScore(int reqId, String lbId);

	protected abstract void setStorageData(JSONObject data, boolean resolve, int reqId);

	protected abstract void getStorageData(String fileName);

	protected abstract void sendEvent(JSONObject data, int inc);

	/**
	 * Keys are "i" for id, "n" for name and "p" for photo. A JSONException is swallowed, so the
	 * caller always gets an object, possibly partly filled.
	 */
	protected JSONObject compileUserInfo(String id, String name, Drawable photo) {
		JSONObject user = new JSONObject();
		try {
			user.put("i", id);
			user.put("n", name);
			compileUserPhoto(photo, user);
		} catch (JSONException e) {
		}
		return user;
	}

	protected void compileUserPhoto(Drawable photo, JSONObject user) {
		if (photo != null) {
			// photo must be a BitmapDrawable. The cast sits outside the try, so any other Drawable
			// type throws to the caller.
			Bitmap bmp = ((BitmapDrawable) photo).getBitmap();

			try {
				ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
				String base64Image = b64(byteArrayOS.toByteArray());
				// If compression or encoding throws, "p" is simply left out of the user object.
				user.put("p", base64Image);
				byteArrayOS.close();
			} catch (Exception e) {
			}
		}
	}
}
