/*
 * Routes commands 24 and 29, which every games library shares, to abstract handlers that a
 * subclass answers under the given request id. Any other command passes through the switch with
 * nothing done, and arg1, arg2 and data are not read here.
 */
package com.dorbebex.anative.components;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

/**
 * Answers the commands that every games library shares, before BaseGameLib reads its own.
 */
abstract class BaseGameLibImpl extends BaseComp {
	private static final int IS_AVAILABLE = 24;
	private static final int IS_STORAGE_AVAILABLE = 29;

	public BaseGameLibImpl(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2,
			JSONObject data) {
		switch (command) {
		case IS_AVAILABLE:
			onIsAvailable(reqId);
			break;
		case IS_STORAGE_AVAILABLE:
			onIsStorageAvailable(reqId);
			break;
		}
	}

	protected abstract void onIsAvailable(int reqId);

	protected abstract void onIsStorageAvailable(int reqId);
}
