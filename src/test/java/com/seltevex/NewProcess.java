package com.seltevex;

import com.apps.util.ServiceLocator;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would: Robolectric keeps static state from one test to
 * the next, so the services that ServiceLocator holds are dropped before the application is made.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			Field services = ServiceLocator.class.getDeclaredField("services");
			services.setAccessible(true);
			((Map<?, ?>) services.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
