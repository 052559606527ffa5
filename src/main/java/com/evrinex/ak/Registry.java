/*
 * Reads, writes and invokes named registry entries in native code through reflection stacks.
 * Function calls work like those in Reflection but treat the native result as a success flag.
 * getValue decodes a stack that the native side returns, and setValue gives the stack it builds to
 * native code instead of destroying it.
 */
package com.evrinex.ak;

import java.util.Vector;

//! AK::Registry
public class Registry {

	private static Object call(String function, Vector<Object> arguments) {
        ReflectionStack stack = new ReflectionStack();
        Writer stackWriter = new Writer(stack);
        for (Object argument : arguments) {
            stackWriter.write(argument);
        }
        stackWriter.destroy();

        boolean success = makeCall(Application.getInstance().getInternalApp(), function, stack.getCpp());

        Object result = null;
        // Only a successful call is decoded; otherwise null is returned, and the stack is
        // destroyed in both cases.
        if (success) {
            Reader reader = new Reader(stack);
            result = reader.read();
            reader.destroy();
        }
        stack.destroy();

        return result;
	}
	 
	public static Object callFunction(String function) {
	    return call(function, new Vector<Object>());
	}
	
	public static Object callFunction(String function, Object argument1) {
	    Vector<Object> arguments = new Vector<Object>();
	    arguments.add(argument1);
		return call(function, arguments);
	}
	
	public static Object callFunction(String function, Object argument1, Object argument2) {
	    Vector<Object> arguments = new Vector<Object>();
	    arguments.add(argument1);
	    arguments.add(argument2);
		return call(function, arguments);
	}
	
	public static Object callFunction(String function, Object argument1, Object argument2, Object argument3) {
	    Vector<Object> arguments = new Vector<Object>();
	    arguments.add(argument1);
	    arguments.add(argument2);
	    arguments.add(argument3);
		return call(function, arguments);
	}
	
	public static Object callFunction(String function, Object argument1, Object argument2, Object argument3, Object argument4) {
	    Vector<Object> arguments = new Vector<Object>();
	    arguments.add(argument1);
	    arguments.add(argument2);
	    arguments.add(argument3);
	    arguments.add(argument4);
		return call(function, arguments);
	}

	private static native long getValue(long app, String name);
	public static Object getValue(String name) {
		// A zero handle means there is no value and gives null.
		long cpp = getValue(Application.getInstance().getInternalApp(), name);
		Object result = null;
		if (cpp != 0) {
			// Wrapped as not owned, so the native stack would not be freed by destroy(); only the
			// reader is released here.
			ReflectionStack stack = new ReflectionStack(cpp);
			Reader reader = new Reader(stack);
			result = reader.read();
			reader.destroy();
		}
		return result;
	}

	private static native boolean makeCall(long app, String function_name, long stack);
	private static native void setValue(long app, String name, long stack);
	public static void setValue(String name, Object value) {
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		writer.write(value);
		writer.destroy();
		// release() zeroes the Java wrapper without freeing the native stack, so the handle passes
		// to native setValue instead.
		setValue(Application.getInstance().getInternalApp(), name, stack.release());
	}
}
