package com.evrinex.host;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrinex.ak.Block;
import com.evrinex.ak.RObject;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native AK engine behind com.evrinex.ak (no native library exists here).
 * The Robolectric shadows of the ak natives (Shadow*.java beside this file) keep their values
 * here: handles of native objects, typed value stacks, the registry of named values, the
 * functions the engine answers (one XxxFunctions.define() per area), reflected objects and
 * images. Java Blocks are called back on the main looper through Block's own stack reader.
 * Engine values: null, Boolean, Double, String, List (array), Map (dictionary), Obj, Img, Function.
 * There is no 3D rendering: the natives left without a shadow (MainRenderer, PBuffer, TranslateEvent,
 * TimerImpl, PList, Property, Progress, TemporaryObjects) do nothing, as Robolectric turns an unshadowed
 * native of an instrumented class into a no-op that returns 0, false or null.
 */
public final class Engine {

	/** An engine function; args arrive as Java values in the Reader's mapping (null, Boolean,
	 *  Double, String, Vector, TreeMap, RObject, Bitmap, a Block for a function). */
	public interface Fn {
		Object call(Object[] args);
	}

	private static final String TAG = "Engine";
	private static final Map<String, Fn> functions = new ConcurrentHashMap<String, Fn>();
	private static final Map<String, Object> registry = new ConcurrentHashMap<String, Object>();
	private static final Map<Long, Object> handles = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final Object NULL = new Object();

	static {
		AppFunctions.define();
		AssetFunctions.define();
		GalleryFunctions.define();
		MemberFunctions.define();
	}

	public static void define(String name, Fn fn) {
		functions.put(name, fn);
	}

	/** What the app set with Registry.setValue, as Java values. */
	public static Object registryValue(String name) {
		return toJava(fromMap(registry.get(name)));
	}

	/** Runs a Java Block through the engine path, posted on the main looper. */
	public static void callBlock(Object block, Object... args) {
		final Function function = (Function) toEngine(block);
		final List<Object> values = new ArrayList<Object>();
		for (Object arg : args) {
			values.add(toEngine(arg));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				function.call(values);
			}
		});
	}

	/** Forgets what an earlier run of the app left in the engine (registry, handles, document); functions stay. */
	static void reset() {
		registry.clear();
		handles.clear();
		AppFunctions.reset();
		AssetFunctions.reset();
		GalleryFunctions.reset();
		MemberFunctions.reset();
	}

	// ---- handles -------------------------------------------------------------------------

	static long register(Object value) {
		long handle = nextHandle.getAndIncrement();
		handles.put(handle, value);
		return handle;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(long handle) {
		return (T) handles.get(handle);
	}

	static void release(long handle) {
		handles.remove(handle);
	}

	// ---- registry and calls --------------------------------------------------------------

	static void setValue(String name, Object value) {
		registry.put(name, value == null ? NULL : value);
	}

	static boolean hasValue(String name) {
		return registry.containsKey(name);
	}

	static Object value(String name) {
		return fromMap(registry.get(name));
	}

	private static Object fromMap(Object value) {
		return value == NULL ? null : value;
	}

	/** Calls a named function with engine values; leaves its result on the stack. */
	static boolean call(String name, Stack stack) {
		Fn fn = functions.get(name);
		Object registered = value(name);
		if (fn == null && !(registered instanceof Function)) {
			Log.w(TAG, "no engine function " + name);
			return false;
		}
		List<Object> args = new ArrayList<Object>(stack.values);
		stack.values.clear();
		stack.values.add(fn != null ? toEngine(fn.call(toJavaArgs(args))) : ((Function) registered).call(args));
		return true;
	}

	static Object[] toJavaArgs(List<Object> values) {
		Object[] args = new Object[values.size()];
		for (int i = 0; i < args.length; ++i) {
			args[i] = toJava(values.get(i));
		}
		return args;
	}

	// ---- value conversion ----------------------------------------------------------------

	/** Engine value -> Java value, as the Reader maps them. */
	static Object toJava(Object value) {
		if (value instanceof List) {
			Vector<Object> vector = new Vector<Object>();
			for (Object element : (List<?>) value) {
				vector.add(toJava(element));
			}
			return vector;
		}
		if (value instanceof Map) {
			TreeMap<String, Object> map = new TreeMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put((String) entry.getKey(), toJava(entry.getValue()));
			}
			return map;
		}
		if (value instanceof Obj) {
			return ReflectionHelpers.callStaticMethod(RObject.class, "create",
					ClassParameter.from(long.class, register(value)));
		}
		if (value instanceof Img) {
			return ((Img) value).toBitmap();
		}
		if (value instanceof Function) {
			Function function = (Function) value;
			return function.block != null ? function.block : function.fn;
		}
		return value;
	}

	/** Java value -> engine value. */
	static Object toEngine(Object value) {
		if (value == null || value instanceof Boolean || value instanceof String || value instanceof Obj
				|| value instanceof Img || value instanceof Function) {
			return value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Collection) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (Collection<?>) value) {
				list.add(toEngine(element));
			}
			return list;
		}
		if (value.getClass().isArray()) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(value); ++i) {
				list.add(toEngine(Array.get(value, i)));
			}
			return list;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put((String) entry.getKey(), toEngine(entry.getValue()));
			}
			return map;
		}
		if (value instanceof RObject) {
			return get((Long) ReflectionHelpers.getField(value, "m_cpp"));
		}
		if (value instanceof com.evrinex.ak.Image) {
			return get(((com.evrinex.ak.Image) value).getCpp());
		}
		if (value instanceof Bitmap) {
			return Img.fromBitmap((Bitmap) value);
		}
		if (value instanceof Block) {
			return new Function((Block) value, null);
		}
		if (value instanceof Fn) {
			return new Function(null, (Fn) value);
		}
		throw new IllegalArgumentException("no engine value for " + value.getClass());
	}

	// ---- engine objects ------------------------------------------------------------------

	/** A typed value stack (ReflectionStack). */
	static final class Stack {
		final List<Object> values = new ArrayList<Object>();
	}

	/** A function value: a Java Block (called back through its stack reader) or an engine Fn. */
	static final class Function {
		final Block block;
		final Fn fn;

		Function(Block block, Fn fn) {
			this.block = block;
			this.fn = fn;
		}

		/** Calls with engine values; a Block runs here, on the caller's thread. */
		Object call(List<Object> args) {
			if (fn != null) {
				return toEngine(fn.call(toJavaArgs(args)));
			}
			Stack stack = new Stack();
			stack.values.addAll(args);
			long handle = register(stack);
			try {
				ReflectionHelpers.callInstanceMethod(Block.class, block, "invoke",
						ClassParameter.from(long.class, handle));
			} finally {
				release(handle);
			}
			return null;
		}
	}

	/** A reflected engine object (RObject): methods, properties, signals and a ref count. */
	public static class Obj {
		final Map<String, Fn> methods = new ConcurrentHashMap<String, Fn>();
		final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
		final Map<String, List<Function>> signals = new ConcurrentHashMap<String, List<Function>>();
		int refs = 1;

		public Obj method(String name, Fn fn) {
			methods.put(name, fn);
			return this;
		}

		public Obj property(String name, Object value) {
			properties.put(name, value == null ? NULL : toEngine(value));
			return this;
		}

		public Object property(String name) {
			return toJava(fromMap(properties.get(name)));
		}

		public synchronized int refCount() {
			return refs;
		}

		/** Calls each function connected to the signal, Java Blocks on the main looper. */
		public void emit(String signal, Object... args) {
			List<Function> connected = signals.get(signal);
			if (connected == null) {
				return;
			}
			for (Function function : new ArrayList<Function>(connected)) {
				if (function.block != null) {
					callBlock(function.block, args);
				} else {
					function.fn.call(args);
				}
			}
		}

		void connect(String signal, Function function) {
			List<Function> list = signals.get(signal);
			if (list == null) {
				list = new ArrayList<Function>();
				signals.put(signal, list);
			}
			list.add(function);
		}
	}

	/** An engine image: ARGB rows, bottom-up as in GL. */
	static final class Img {
		final int width, height;
		final int[] pixels;

		Img(int width, int height) {
			this.width = width;
			this.height = height;
			this.pixels = new int[width * height];
		}

		static Img fromBitmap(Bitmap bitmap) {
			Img img = new Img(bitmap.getWidth(), bitmap.getHeight());
			for (int y = 0; y < img.height; ++y) {
				bitmap.getPixels(img.pixels, (img.height - y - 1) * img.width, img.width, 0, y, img.width, 1);
			}
			return img;
		}

		Bitmap toBitmap() {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < height; ++y) {
				bitmap.setPixels(pixels, (height - y - 1) * width, width, 0, y, width, 1);
			}
			return bitmap;
		}
	}

	private Engine() {
	}
}
