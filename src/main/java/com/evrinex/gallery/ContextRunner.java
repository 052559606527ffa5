/*
 * Runs a task inside a freshly created Context in the given mode, then destroys that Context.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Context;

public class ContextRunner {
	public static void runWithContext(Runnable runnable, Context.Mode mode) {
		Context context = new Context();
		context.create(mode);
		runnable.run();
		context.destroy();
	}
}
