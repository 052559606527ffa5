package com.evrinex.host;

import com.evrinex.ak.Block;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stands in for the natives of com.evrinex.ak.Writer (AK::Reflection::Writer): appends values to an Engine stack. */
@Implements(className = "com.evrinex.ak.Writer")
public class ShadowWriter {

	/** The stack written to and the arrays/dictionaries still open. */
	static final class State {
		final Engine.Stack stack;
		final ArrayDeque<Frame> open = new ArrayDeque<Frame>();

		State(Engine.Stack stack) {
			this.stack = stack;
		}

		void add(Object value) {
			Frame frame = open.peek();
			if (frame == null) {
				stack.values.add(value);
			} else {
				frame.add(value);
			}
		}

		void close() {
			add(open.pop().container);
		}
	}

	/** An open array, or an open dictionary that takes a key, then its value. */
	static final class Frame {
		final Object container;
		String key;

		Frame(Object container) {
			this.container = container;
		}

		@SuppressWarnings("unchecked")
		void add(Object value) {
			if (container instanceof List) {
				((List<Object>) container).add(value);
			} else if (key == null) {
				key = (String) value;
			} else {
				((Map<String, Object>) container).put(key, value);
				key = null;
			}
		}
	}

	private static State state(long writer) {
		return Engine.get(writer);
	}

	@Implementation
	protected static void nativeInit() {
	}

	@Implementation
	protected static long createFunction(long app, Block block, int numArgs, boolean returnsVoid) {
		return Engine.register(Engine.toEngine(block));
	}

	@Implementation
	protected static long createWriter(long stack) {
		return Engine.register(new State(Engine.<Engine.Stack>get(stack)));
	}

	@Implementation
	protected static void destroyWriter(long writer) {
		Engine.release(writer);
	}

	@Implementation
	protected static void startArray(long writer, int arraySize) {
		state(writer).open.push(new Frame(new ArrayList<Object>(arraySize)));
	}

	@Implementation
	protected static void endArray(long writer) {
		state(writer).close();
	}

	@Implementation
	protected static void startDictionary(long writer, int arraySize) {
		state(writer).open.push(new Frame(new LinkedHashMap<String, Object>()));
	}

	@Implementation
	protected static void endDictionary(long writer) {
		state(writer).close();
	}

	@Implementation
	protected static void writeNull(long writer) {
		state(writer).add(null);
	}

	@Implementation
	protected static void writeBool(long writer, boolean val) {
		state(writer).add(val);
	}

	@Implementation
	protected static void writeNumber(long writer, double val) {
		state(writer).add(val);
	}

	@Implementation
	protected static void writeString(long writer, String val) {
		state(writer).add(val);
	}

	@Implementation
	protected static void writeObject(long writer, long handle) {
		state(writer).add(Engine.get(handle));
	}

	@Implementation
	protected static void writeFunction(long writer, long app, Block block, int numArgs, boolean returnsVoid) {
		state(writer).add(Engine.toEngine(block));
	}

	@Implementation
	protected static void writeImage(long writer, long handle) {
		state(writer).add(Engine.get(handle));
	}
}
