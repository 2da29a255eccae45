/*
 * Publishes and discovers local network services through Android's NsdManager using DNS-SD. There
 * is at most one registration and one discovery at a time, and a second start replies ERROR.
 * onPause drops the listeners but keeps serviceInfo and serviceType, so onResume registers and
 * discovers again with fresh listeners. Found and lost services are resolved, then reported as
 * R_ON_DISCOVERY_SERVICE_DATA with name, host address and port.
 */
package com.dorbebex.anative.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.lanrano.helper.EnvInfo;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Network extends BaseComp {
	private static final int IS_AVAILABLE = 1;
	private static final int START_SERVICE = 2;
	private static final int R_START_SERVICE = 2;
	private static final int STOP_SERVICE = 3;
	private static final int START_DISCOVERY = 4;
	private static final int R_START_DISCOVERY = 3;
	private static final int STOP_DISCOVERY = 5;
	private static final int R_ON_DISCOVERY_SERVICE_DATA = 4;
	private static final int R_IS_AVAILABLE = 1;
	/**
	 * Set from startService until stopService or a failed registration, and kept across pause.
	 * serviceListener is non-null only while a registration is active.
	 */
	private NsdServiceInfo serviceInfo;
	private NsdManager.RegistrationListener serviceListener;
	/**
	 * Set from startDiscovery until stopDiscovery or a failed start, and kept across pause so
	 * onResume can restart discovery.
	 */
	private String serviceType;
	private NsdManager.DiscoveryListener dListener;

	public Network(int compId, ANative aNative, NativeConfig conf) {
		super(compId, aNative, conf);
	}

	@Override
	public void handleCommand(int command, int reqId, int arg1, int arg2,
			final JSONObject data) {
		switch (command) {
		case IS_AVAILABLE:
			send(R_IS_AVAILABLE, reqId,
					(EnvInfo.getOSVersion() >= 16) ? OK : ERROR);
			break;
			
		case START_SERVICE:
			startService(reqId, data);
			break;
			
		case STOP_SERVICE:
			stopService();
			break;
			
		case START_DISCOVERY:
			startDiscovery(reqId, data);
			break;
			
		case STOP_DISCOVERY:
			stopDiscovery();
			break;
		}
	}
	
	@Override
	@TargetApi(16)
	public void onResume() {
		super.onResume();
		
		if (serviceInfo != null) {
			// A new listener is needed because onPause unregistered the old one. It sends no
			// reply, since the original request was already answered.
			serviceListener = new NsdManager.RegistrationListener() {
	
				@Override
				public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
				}
	
				@Override
				public void onServiceRegistered(NsdServiceInfo serviceInfo) {
				}
	
				@Override
				public void onUnregistrationFailed(NsdServiceInfo serviceInfo,
						int errorCode) {
				}
	
				@Override
				public void onRegistrationFailed(NsdServiceInfo serviceInfo,
						int errorCode) {
					// the system keeps no failed listener, so nothing is left to unregister or retry
					Network.this.serviceInfo = null;
					serviceListener = null;
				}
			};
			
			getNsdManager().registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD,
					serviceListener);
		}
		
		if (serviceType != null) {
			dListener = new NsdManager.DiscoveryListener() {

				@Override
				public void onServiceLost(NsdServiceInfo serviceInfo) {
			        onSendDiscoveryData(false, serviceInfo);
				}

				@Override
				public void onServiceFound(NsdServiceInfo serviceInfo) {
					onSendDiscoveryData(true, serviceInfo);
				}

				@Override
				public void onDiscoveryStopped(String serviceType) {
				}

				@Override
				public void onDiscoveryStarted(String serviceType) {
				}

				@Override
				public void onStopDiscoveryFailed(String serviceType,
						int errorCode) {
				}

				@Override
				public void onStartDiscoveryFailed(String serviceType,
						int errorCode) {
					// the system keeps no failed listener, so nothing is left to stop or retry
					Network.this.serviceType = null;
					dListener = null;
				}
			};
			
			send(R_ON_DISCOVERY_SERVICE_DATA, 0, 10, 0, null);
			getNsdManager().discoverServices(serviceType,
					NsdManager.PROTOCOL_DNS_SD, dListener);
		}
	}

	@Override
	@TargetApi(16)
	public void onPause() {
		// Only the listeners are released here. serviceInfo and serviceType stay set, which is
		// what tells onResume to restore them.
		if (serviceListener != null) {
			getNsdManager().unregisterService(serviceListener);
			serviceListener = null;
		}
		
		if (dListener != null) {
			getNsdManager().stopServiceDiscovery(dListener);
			dListener = null;
		}

		super.onPause();
	}

	@TargetApi(16)
	private void startDiscovery(final int reqId, JSONObject data) {
		if (serviceType != null) {
			// A second start replies ERROR with arg2 1 and leaves the running discovery untouched.
			send(R_START_DISCOVERY, reqId, ERROR, 1, null);
			return;
		}
		
		// Set before discoverServices, so a duplicate start is rejected even before
		// onDiscoveryStarted arrives.
		serviceType = data.optString("t");
		dListener = new NsdManager.DiscoveryListener() {

			@Override
			public void onServiceLost(NsdServiceInfo serviceInfo) {
				onSendDiscoveryData(false, serviceInfo);
			}

			@Override
			public void onServiceFound(NsdServiceInfo serviceInfo) {
				onSendDiscoveryData(true, serviceInfo);
			}

			@Override
			public void onDiscoveryStopped(String serviceType) {
			}

			@Override
			public void onDiscoveryStarted(String serviceType) {
				// The OK reply comes asynchronously, once the system confirms discovery has
				// started.
				send(R_START_DISCOVERY, reqId, OK);
			}

			@Override
			public void onStopDiscoveryFailed(String serviceType,
					int errorCode) {
			}

			@Override
			public void onStartDiscoveryFailed(String serviceType,
					int errorCode) {
				// Clearing both lets a later START_DISCOVERY be accepted and keeps onResume from
				// retrying.
				Network.this.serviceType = null;
				dListener = null;
				send(R_START_DISCOVERY, reqId, ERROR, 1, null);
			}
		};
		
		getNsdManager().discoverServices(serviceType,
				NsdManager.PROTOCOL_DNS_SD, dListener);
	}
	
	@TargetApi(16)
	private void onSendDiscoveryData(final boolean isActive, final NsdServiceInfo serviceInfo) {
		final JSONObject result = new JSONObject();
		// Each found or lost event starts its own resolve, and the reply is sent from the resolve
		// callback.
		getNsdManager().resolveService(serviceInfo,
				new NsdManager.ResolveListener() {

					@Override
					public void onServiceResolved(NsdServiceInfo serviceInfo) {
						try {
							result.putOpt("n", serviceInfo.getServiceName());
							result.putOpt("a", serviceInfo.getHost().getHostAddress());
						} catch (JSONException e) {}
						
						// arg1 is OK for found and ERROR for lost, and arg2 is the port. For
						// example, a service found on port 8080 sends (4, 0, 1, 8080, {n, a}).
						send(R_ON_DISCOVERY_SERVICE_DATA, 0,
								isActive ? OK
										: ERROR,
								serviceInfo.getPort(),
								result);
					}

					@Override
					public void onResolveFailed(
							NsdServiceInfo serviceInfo,
							int errorCode) {
						// a lost service no longer resolves, so its loss is told by name alone
						if (!isActive) {
							try {
								result.putOpt("n", serviceInfo.getServiceName());
							} catch (JSONException e) {}
							send(R_ON_DISCOVERY_SERVICE_DATA, 0, ERROR, 0, result);
						}
					}
				});
	}

	@TargetApi(16)
	private void stopDiscovery() {
		// Does nothing when no discovery is running. Clearing serviceType stops onResume from
		// restarting discovery.
		if (dListener != null) {
			getNsdManager().stopServiceDiscovery(dListener);
			dListener = null;
			serviceType = null;
		}
	}

	@TargetApi(16)
	private void startService(final int reqId, JSONObject data) {
		if (serviceInfo != null) {
			// Already registered replies arg1 ERROR with arg2 OK (1). A failed registration later
			// replies arg2 ERROR (2), so arg2 tells the two cases apart.
			send(R_START_SERVICE, reqId, ERROR, OK, null);
			return;
		}
		
		serviceInfo = new NsdServiceInfo();
		serviceInfo.setServiceType(data.optString("t"));
		serviceInfo.setServiceName(data.optString("n"));
		// optInt gives 0 when "p" is missing.
		serviceInfo.setPort(data.optInt("p"));
		serviceListener = new NsdManager.RegistrationListener() {

			@Override
			public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
			}

			@Override
			public void onServiceRegistered(NsdServiceInfo serviceInfo) {
				send(R_START_SERVICE, reqId, OK);
			}

			@Override
			public void onUnregistrationFailed(NsdServiceInfo serviceInfo,
					int errorCode) {
			}

			@Override
			public void onRegistrationFailed(NsdServiceInfo serviceInfo,
					int errorCode) {
				Network.this.serviceInfo = null;
				serviceListener = null;
				send(R_START_SERVICE, reqId, ERROR, ERROR, null);
			}
		};
		
		getNsdManager().registerService(serviceInfo,
				NsdManager.PROTOCOL_DNS_SD, serviceListener);
	}
	
	@TargetApi(16)
	private void stopService() {
		// Acts only while a registration listener is active. It also clears serviceInfo so
		// onResume will not register again.
		if (serviceListener != null) {
			getNsdManager().unregisterService(serviceListener);
			serviceListener = null;
			serviceInfo = null;
		}
	}

	private NsdManager getNsdManager() {
		// Looked up from the activity on each call, not cached.
		return ((NsdManager) getActivity().getSystemService(
				Context.NSD_SERVICE));
	}
}
