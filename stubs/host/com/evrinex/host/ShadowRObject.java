/*
 * Reflected objects are Engine.Obj values behind handles: callImpl passes the stack's values after
 * the first as arguments, replaces the whole stack with the method's one result, and returns false
 * for an unknown name.
 */
package com.evrinex.host;

import android.util.Log;

import com.evrinex.ak.RObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the natives of com.evrinex.ak.RObject (a reflected engine object): an Engine.Obj behind a handle. */
@Implements(RObject.class)
public class ShadowRObject {

	private static Engine.Obj obj(long object) {
		return Engine.get(object);
	}

	@Implementation
	protected static void nativeInit() {
	}

	@Implementation
	protected static boolean callImpl(String name, long object, long stack) {
		Engine.Stack values = Engine.get(stack);
		Engine.Fn method = obj(object).methods.get(name);
		if (method == null) {
			Log.w("Engine", "no method " + name);
			return false;
		}
		List<Object> args = new ArrayList<Object>(values.values.subList(1, values.values.size()));
		values.values.clear();
		values.values.add(Engine.toEngine(method.call(Engine.toJavaArgs(args))));
		return true;
	}

	@Implementation
	protected static void connectSignalImpl(long object, String signal, long callback) {
		obj(object).connect(signal, Engine.<Engine.Function>get(callback));
	}

	@Implementation
	protected static RObject createWithObject(long application, long object) {
		return (RObject) Engine.toJava(Engine.get(object));
	}

	@Implementation
	protected static long getHandleImpl(long object) {
		return object;
	}

	@Implementation
	protected static void propertyValueImpl(long object, String name, long stack) {
		Engine.Stack values = Engine.get(stack);
		values.values.clear();
		values.values.add(Engine.toEngine(obj(object).property(name)));
	}

	@Implementation
	protected static void setPropertyImpl(long object, String name, long stack) {
		obj(object).property(name, Engine.toJava(Engine.<Engine.Stack>get(stack).values.get(1)));
	}

	@Implementation
	protected static int refImpl(long object) {
		Engine.Obj obj = obj(object);
		synchronized (obj) {
			return ++obj.refs;
		}
	}

	@Implementation
	protected static int unrefImpl(long object) {
		Engine.Obj obj = obj(object);
		synchronized (obj) {
			return --obj.refs;
		}
	}

	@Implementation
	protected static int refCountImpl(long object) {
		return obj(object).refCount();
	}
}
