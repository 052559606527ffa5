package com.evrinex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the natives of com.evrinex.ak.Application, com.evrinex.ak.Domain and com.evrinex.ak.Context
 *  (the engine's application, its scenes and its call scopes): handles in Engine. */
@Implements(com.evrinex.ak.Application.class)
public class ShadowAkApplication extends org.robolectric.shadows.ShadowApplication {

	/** The engine's application object. */
	static final class App {
	}

	/** A scene of the engine. */
	static final class Scene {
	}

	@Implementation
	protected static long createCpp() {
		return Engine.register(new App());
	}

	@Implementation
	protected static long createDomain(long app) {
		return Engine.register(new Scene());
	}

	@Implements(com.evrinex.ak.Domain.class)
	public static class ShadowDomain {
		@Implementation
		protected static void destroyImpl(long cpp) {
			Engine.release(cpp);
		}
	}

	@Implements(com.evrinex.ak.Context.class)
	public static class ShadowContext {
		@Implementation
		protected static long createImpl(long app, int mode) {
			return Engine.register(com.evrinex.ak.Context.Mode.values()[mode]);
		}

		@Implementation
		protected static void destroyImpl(long context) {
			Engine.release(context);
		}
	}
}
