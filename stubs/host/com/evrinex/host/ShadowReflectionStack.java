package com.evrinex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the natives of com.evrinex.ak.ReflectionStack (AK::Reflection::Stack): a value stack in Engine. */
@Implements(className = "com.evrinex.ak.ReflectionStack")
public class ShadowReflectionStack {
	/** Stacks created and not yet destroyed. */
	public static int live;

	@Implementation
	protected static long createStack(long app) {
		live++;
		return Engine.register(new Engine.Stack());
	}

	@Implementation
	protected static void destroyStack(long stack) {
		live--;
		Engine.release(stack);
	}
}
