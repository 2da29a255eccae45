// Stand-in for the device's network service discovery, as a Robolectric shadow.
package com.dorbebex.anative;

import android.net.Network;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * Stand-in for the device's network service discovery: services advertised in this process are
 * found by a discovery of their type, resolved to the loopback address and their port, and lost
 * when they stop, after which they no longer resolve. A type not of the form _name._tcp or
 * _name._udp fails to register or discover, and the failed listener is not kept; unregistering or
 * stopping a listener that is not kept throws. The three-argument calls pass through to the four-
 * and five-argument ones.
 */
@Implements(NsdManager.class)
public class LoopbackNsdManager extends ShadowNsdManager {
	private static Object app;
	private static final Map<NsdManager.RegistrationListener, NsdServiceInfo> services = new LinkedHashMap<>();
	private static final Map<NsdManager.DiscoveryListener, String> discoveries = new LinkedHashMap<>();
	private static final Pattern TYPE = Pattern.compile("_[A-Za-z0-9-]+\\._(tcp|udp)");

	// The state lives as long as the application does, so each test starts with none.
	private static void sync() {
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			services.clear();
			discoveries.clear();
		}
	}

	// what a discovery sees of a service: its name and type
	private static NsdServiceInfo seen(NsdServiceInfo info) {
		NsdServiceInfo seen = new NsdServiceInfo();
		seen.setServiceName(info.getServiceName());
		seen.setServiceType(info.getServiceType());
		return seen;
	}

	private static void tell(NsdServiceInfo info, boolean found) {
		for (Map.Entry<NsdManager.DiscoveryListener, String> d : new ArrayList<>(discoveries.entrySet()))
			if (d.getValue().equals(info.getServiceType())) {
				if (found)
					d.getKey().onServiceFound(seen(info));
				else
					d.getKey().onServiceLost(seen(info));
			}
	}

	@Implementation
	protected void registerService(NsdServiceInfo info, int protocol, NsdManager.RegistrationListener listener) {
		registerService(info, protocol, Runnable::run, listener);
	}

	@Implementation
	protected void registerService(NsdServiceInfo info, int protocol, Executor executor,
			NsdManager.RegistrationListener listener) {
		sync();
		if (!TYPE.matcher(info.getServiceType()).matches()) {
			listener.onRegistrationFailed(info, NsdManager.FAILURE_INTERNAL_ERROR);
			return;
		}
		services.put(listener, info);
		listener.onServiceRegistered(info);
		tell(info, true);
	}

	@Implementation
	protected void unregisterService(NsdManager.RegistrationListener listener) {
		sync();
		NsdServiceInfo info = services.remove(listener);
		if (info == null)
			throw new IllegalArgumentException("listener not registered");
		tell(info, false);
		listener.onServiceUnregistered(info);
	}

	@Implementation
	protected void discoverServices(String type, int protocol, NsdManager.DiscoveryListener listener) {
		discoverServices(type, protocol, null, Runnable::run, listener);
	}

	@Implementation
	protected void discoverServices(String type, int protocol, Network network, Executor executor,
			NsdManager.DiscoveryListener listener) {
		sync();
		if (!TYPE.matcher(type).matches()) {
			listener.onStartDiscoveryFailed(type, NsdManager.FAILURE_INTERNAL_ERROR);
			return;
		}
		discoveries.put(listener, type);
		listener.onDiscoveryStarted(type);
		for (NsdServiceInfo info : new ArrayList<>(services.values()))
			if (info.getServiceType().equals(type))
				listener.onServiceFound(seen(info));
	}

	@Implementation
	protected void stopServiceDiscovery(NsdManager.DiscoveryListener listener) {
		sync();
		String type = discoveries.remove(listener);
		if (type == null)
			throw new IllegalArgumentException("listener not registered");
		listener.onDiscoveryStopped(type);
	}

	@Implementation
	protected void resolveService(NsdServiceInfo seen, NsdManager.ResolveListener listener) {
		sync();
		for (NsdServiceInfo info : services.values())
			if (info.getServiceName().equals(seen.getServiceName()) && info.getServiceType().equals(seen.getServiceType())) {
				NsdServiceInfo resolved = new NsdServiceInfo();
				resolved.setServiceName(info.getServiceName());
				resolved.setServiceType(info.getServiceType());
				resolved.setHost(InetAddress.getLoopbackAddress());
				resolved.setPort(info.getPort());
				listener.onServiceResolved(resolved);
				return;
			}
		listener.onResolveFailed(seen, NsdManager.FAILURE_INTERNAL_ERROR);
	}
}
