package com.evrinex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the native of com.evrinex.ak.Reflection (AK::Reflection): calls an Engine function by name. */
@Implements(className = "com.evrinex.ak.Reflection")
public class ShadowReflection {

	@Implementation
	protected static int makeCall(long app, String functionName, long stack) {
		return Engine.call(functionName, Engine.<Engine.Stack>get(stack)) ? 1 : 0;
	}
}
