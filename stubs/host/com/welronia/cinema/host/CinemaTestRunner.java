/*
 * The host's part: Robolectric runs the app here. Every org.apache.http class is taken from the
 * httpclient and httpmime jars, not from the legacy copies inside android-all.
 */
package com.welronia.cinema.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class CinemaTestRunner extends RobolectricTestRunner {

	public CinemaTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
