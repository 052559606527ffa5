package com.evrinex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the natives of com.evrinex.ak.Registry (AK::Registry): named values and calls by name in Engine. */
@Implements(className = "com.evrinex.ak.Registry")
public class ShadowRegistry {

	@Implementation
	protected static long getValue(long app, String name) {
		if (!Engine.hasValue(name)) {
			return 0;
		}
		Engine.Stack stack = new Engine.Stack();
		stack.values.add(Engine.value(name));
		return Engine.register(stack);
	}

	@Implementation
	protected static boolean makeCall(long app, String functionName, long stack) {
		return Engine.call(functionName, Engine.<Engine.Stack>get(stack));
	}

	@Implementation
	protected static void setValue(long app, String name, long stack) {
		Engine.Stack values = Engine.get(stack);
		Engine.release(stack);
		Engine.setValue(name, values.values.isEmpty() ? null : values.values.get(0));
	}
}
