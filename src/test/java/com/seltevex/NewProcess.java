package com.seltevex;

import com.apps.util.ServiceLocator;
import java.lang.reflect.Field;
import java.util.Map;
import org.acra.ACRA;
import org.acra.util.StubCreator;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would: Robolectric keeps static state from one test to
 * the next, so the services that ServiceLocator holds, and ACRA's error reporter (ACRA.init ignores
 * a second call), are dropped before the application is made.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			// A renamed field stops every test at setup, so services from the previous test cannot
			// leak into this one.
			Field services = ServiceLocator.class.getDeclaredField("services");
			services.setAccessible(true);
			((Map<?, ?>) services.get(null)).clear();
			Field reporter = ACRA.class.getDeclaredField("errorReporterSingleton");
			reporter.setAccessible(true);
			// Replaced rather than cleared, so ACRA.init sets up reporting again.
			reporter.set(null, StubCreator.createErrorReporterStub());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
