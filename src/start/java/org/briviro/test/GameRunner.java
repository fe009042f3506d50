/*
 * JUnit runner that extends Robolectric's, so its sandbox class loader also acquires
 * javax.microedition classes and lets that layer link to Robolectric's Android classes. It copies
 * the default configuration field by field into an anonymous subclass that only widens
 * shouldAcquire.
 */
package org.briviro.test;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric 不把 javax.* 的类装进它的沙箱,于是 javax.microedition 这层桥会连到没有
 * 模拟的 Android 类上。这个运行器让沙箱也装入 javax.microedition.*,其余照旧。
 */
public class GameRunner extends RobolectricTestRunner {

	public GameRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration c = super.createClassLoaderConfig(method);
		// The values are read by reflection from private fields, and their order here must match
		// the constructor's parameters.
		return new InstrumentationConfiguration(field(c, "classNameTranslations"), field(c, "interceptedMethods"),
				field(c, "instrumentedPackages"), field(c, "instrumentedClasses"), field(c, "classesToNotAcquire"),
				field(c, "packagesToNotAcquire"), field(c, "classesToNotInstrument"),
				field(c, "packagesToNotInstrument"), field(c, "classesToNotInstrumentRegex")) {
			@Override
			public boolean shouldAcquire(String name) {
				// Every other name is decided by the default rules.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			// A name that matches no declared field fails here with IllegalStateException, and the
			// test class cannot start.
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
