/*
 * Bridges string-keyed messages and a set of Android components. onMessage parses a JSON payload
 * and posts the call to the UI thread, where handleCommand passes it to the component for that id,
 * creating and caching it on first use. Components answer through send, which packs the same
 * fields into JSON for the Unity object's onNativeMessage. Lifecycle and orientation changes from
 * the activity are passed on to every cached component. The static instance is set by the
 * constructor and cleared by onDestroy, so calls arriving after destroy are dropped.
 */
package com.dorbebex.anative;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.util.SparseArray;

import com.dorbebex.anative.components.Ads;
import com.dorbebex.anative.components.BaseComp;
import com.dorbebex.anative.components.GameLib;
import com.dorbebex.anative.components.Misc;
import com.dorbebex.anative.components.Network;
import com.dorbebex.anative.components.Social;
import com.dorbebex.anative.components.Store;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;

import org.json.JSONException;
import org.json.JSONObject;

public class ANative
{
	// public variants
	public static final int VARIANT_NONE = 0;
	/**
	 * Store variant codes; Config.VARIANT_STORE picks one of these.
	 */
	public static final int VARIANT_PLAY = 1;
	public static final int VARIANT_AMAZON = 2;
	public static final int VARIANT_APPWORLD = 3;
	
	// components
	public static final int COMP_GAME_LIB = 1;
	public static final int COMP_STORE_LIB = 2;
	public static final int COMP_SOCIAL_LIB = 3;
	/**
	 * Though private, ids 4 to 7 can still be requested through onMessage by number, and
	 * getComponent builds them like the public ones.
	 */
	private static final int COMP_MISC_LIB = 4;
	private static final int COMP_ADS_LIB = 5;
	private static final int COMP_CUST_LIB = 6;
	private static final int COMP_NETWORK_LIB = 7;
	
	/**
	 * Most recently constructed bridge; onMessage checks it both before posting and again on the
	 * UI thread.
	 */
	private static ANative instance;

	private aNativeActivity activity;
	/**
	 * Components keyed by id, filled lazily by getComponent; null before the first request and
	 * again after onDestroy.
	 */
	private SparseArray<BaseComp> loadedComponents;
	private boolean isLand;
	/**
	 * True between onResume and onPause; getComponent reads it so a component created while
	 * running gets its onResume at once.
	 */
	private volatile boolean isLive;

	public ANative(aNativeActivity mainActivity)
	{
		instance = this;
		activity = mainActivity;
		// Initial orientation, so onConfigChanged notifies components only when it really flips.
		isLand = mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public aNativeActivity getActivity()
	{
		return activity;
	}

	@SuppressLint("NewApi")
	public static void onMessage(final int component, final int command, final int reqID, final int a1,
								 final int a2, String props)
	{
		if (instance != null) {
			final JSONObject object;
			// Null props pass a null object on; malformed JSON drops the whole message without
			// reaching any component.
			try {
				object = props != null ? new JSONObject(props) : null;
			} catch (JSONException e) {
				return;
			}
			
			instance.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					// the activity may have been destroyed since the call was queued
					if (instance != null)
						instance.handleCommand(component, command, reqID, a1, a2, object);
				}
			});
		}
	}

	public void onResume()
	{
		isLive = true;
		
		if (loadedComponents != null) {
			int x, k, size = loadedComponents.size();
			for (x=0;x< size; x++) {
				k = loadedComponents.keyAt(x);
				// Entries are never null, because getComponent returns before put when nothing was
				// created.
				loadedComponents.get(k).onResume();
			}
		}
	}

	public void onPause()
	{
		if (loadedComponents != null) {
			int x, k, size = loadedComponents.size();
			for (x=0;x< size; x++) {
				k = loadedComponents.keyAt(x);
				loadedComponents.get(k).onPause();
			}
		}
		
		isLive = false;
	}

	public void onDestroy()
	{
		// Cleared first so runnables already queued by onMessage find null and skip the command.
		instance = null;
		
		activity = null;
		
		if (loadedComponents != null) {
			int x, k, size = loadedComponents.size();
			for (x=0;x< size; x++) {
				k = loadedComponents.keyAt(x);
				loadedComponents.get(k).onDestroy();
			}
		}
		
		loadedComponents = null;
	}

	public void send(int component, int command, int reqID, int a1, int a2, JSONObject props)
	{
		JSONObject message = new JSONObject();
		try {
			message.put("co", component);
			message.put("c", command);
			message.put("r", reqID);
			message.put("a1", a1);
			message.put("a2", a2);
			// A null payload is still written as a JSON null, e.g. send(2, 5, 9, 0, 0, null)
			// yields {"co":2,"c":5,"r":9,"a1":0,"a2":0,"d":null}.
			message.put("d", props == null ? JSONObject.NULL : props);
		} catch (JSONException e) {
			return;
		}
		// If packing the message fails above, nothing reaches Unity.
		UnityPlayer.UnitySendMessage("[libCoreNativeBehaviour]", "onNativeMessage", message.toString());
	}

	private void handleCommand(int component, int command, int reqID, int a1, int a2, JSONObject props)
	{
		// Creates the component on first use; for ids with no component the command is dropped.
		BaseComp c = getComponent(component);
		if (c != null) {
			c.handleCommand(command, reqID, a1, a2, props);
		}
	}
	
	public boolean isLandscape() {
		return isLand;
	}
	
	public void onConfigChanged(Configuration config) {
		boolean v = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// A change that keeps the same orientation, such as a resize, notifies nobody.
		if (v != isLand) {
			isLand = v;
			onNewOrientation(isLand);
		}
	}
	
	private void onNewOrientation(boolean isLand) {
		if (loadedComponents != null) {
			int x, k, size = loadedComponents.size();
			for (x=0;x< size; x++) {
				k = loadedComponents.keyAt(x);
				loadedComponents.get(k).onNewOrientation(isLand);
			}
		}
	}
	
	/**
	 * Never creates a component, unlike getComponent; returns null when the id was not yet
	 * requested.
	 */
	public BaseComp getComponentInCache(int comp) {
		return loadedComponents == null ? null : loadedComponents.get(comp);
	}
	
	/**
	 * First call for an id builds and caches it, later calls return the same object; e.g.
	 * getComponent(2) twice gives one Store.
	 */
	public BaseComp getComponent(int comp) {
		BaseComp c = null;
		if (loadedComponents == null) {
			loadedComponents = new SparseArray<BaseComp>();
		} else {
			c = loadedComponents.get(comp);
		}
		
		if (c == null) {
			NativeConfig conf = getActivity().getNativeConfig();
			switch (comp) {
				case COMP_GAME_LIB:
					c = new GameLib(comp, this, conf);
					break;
				case COMP_STORE_LIB:
					c = new Store(comp, this, conf);
					break;
				case COMP_SOCIAL_LIB:
					c = new Social (comp, this, conf);
					break;
				case COMP_ADS_LIB:
					c = new Ads(comp, this, conf);
					break;
				case COMP_CUST_LIB:
					break;
				case COMP_MISC_LIB:
					c = new Misc(comp, this, conf);
					break;
				case COMP_NETWORK_LIB:
					c = new Network(comp, this, conf);
					break;
				default:
					return null;		
			}
			// no custom component is set up, so nothing is cached for it
			if (c == null) {
				return null;
			}
			loadedComponents.put(comp, c);
			
			// Catches up a component created after onResume already ran, since the onResume loop
			// will not reach it.
			if (isLive) {
				c.onResume();
			}
		}
		return c;
	}

	// creates a component through its (int, ANative, NativeConfig) constructor
	private BaseComp getComponentByClass(Class<? extends BaseComp> clz, int comp, NativeConfig conf)
			throws Exception {
		Constructor<? extends BaseComp> c
				= clz.getConstructor(new Class<?>[] { Integer.TYPE, ANative.class, NativeConfig.class });
		return c.newInstance(comp, this, conf);
	}
}
