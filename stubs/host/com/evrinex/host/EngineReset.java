package com.evrinex.host;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/** Part of the engine stand-in: after each test Robolectric resets the engine (registry, handles,
 *  document), as a new process starts a new engine. Registered in META-INF/services. */
public class EngineReset implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		// The handle counter is not reset, so handle numbers keep counting across tests, unlike a
		// new process, where they would start again at 1.
		Engine.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
