/*
 * A reader is a stack of queues: the first copies the Engine stack's values, each startArray or
 * startDictionary pushes one for the container it takes and returns its size, and the matching end
 * call pops it.
 */
package com.evrinex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** Stands in for the natives of com.evrinex.ak.Reader (AK::Reflection::Reader): reads an Engine stack in order.
 *  Type codes: 0 null, 1 bool, 2 double, 3 string, 4 object or image, 5 function, 6 array, 7 dictionary.
 *  A null or a function is passed over by getType, as Reader reads nothing more for them. */
@Implements(className = "com.evrinex.ak.Reader")
public class ShadowReader {

	/** The values still to read: the stack's, then those of each array/dictionary entered. */
	static final class State {
		final ArrayDeque<LinkedList<Object>> levels = new ArrayDeque<LinkedList<Object>>();

		Object next() {
			return levels.peek().poll();
		}

		Object peek() {
			return levels.peek().peek();
		}
	}

	private static State state(long reader) {
		return Engine.get(reader);
	}

	@Implementation
	protected static long createReader(long reflectionStack) {
		State state = new State();
		state.levels.push(new LinkedList<Object>(Engine.<Engine.Stack>get(reflectionStack).values));
		return Engine.register(state);
	}

	@Implementation
	protected static void destroyReader(long reader) {
		Engine.release(reader);
	}

	@Implementation
	protected static int getType(long reader) {
		State state = state(reader);
		Object value = state.peek();
		if (value == null || value instanceof Engine.Function) {
			state.next();
			return value == null ? 0 : 5;
		}
		if (value instanceof Boolean) {
			return 1;
		}
		if (value instanceof Double) {
			return 2;
		}
		if (value instanceof String) {
			return 3;
		}
		if (value instanceof List) {
			return 6;
		}
		if (value instanceof Map) {
			return 7;
		}
		return 4;
	}

	@Implementation
	protected static boolean readBool(long reader) {
		return (Boolean) state(reader).next();
	}

	@Implementation
	protected static double readDouble(long reader) {
		return (Double) state(reader).next();
	}

	@Implementation
	protected static String readString(long reader) {
		return (String) state(reader).next();
	}

	@Implementation
	protected static long readObject(long reader) {
		return Engine.register(state(reader).next());
	}

	@Implementation
	protected static boolean isImageObject(long application, long object) {
		return Engine.get(object) instanceof Engine.Img;
	}

	@Implementation
	protected static void deleteObject(long object) {
		Engine.release(object);
	}

	@Implementation
	protected static int startArray(long reader) {
		State state = state(reader);
		List<?> list = (List<?>) state.next();
		state.levels.push(new LinkedList<Object>(list));
		return list.size();
	}

	@Implementation
	protected static void endArray(long reader) {
		state(reader).levels.pop();
	}

	@Implementation
	protected static int startDictionary(long reader) {
		State state = state(reader);
		Map<?, ?> map = (Map<?, ?>) state.next();
		// Entries are flattened to key then value, so a size of 2 means four reads.
		LinkedList<Object> pairs = new LinkedList<Object>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			pairs.add(entry.getKey());
			pairs.add(entry.getValue());
		}
		state.levels.push(pairs);
		return map.size();
	}

	@Implementation
	protected static void endDictionary(long reader) {
		state(reader).levels.pop();
	}
}
