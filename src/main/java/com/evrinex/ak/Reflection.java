/*
 * Calls a named native function with up to four arguments and returns its first result. call()
 * writes the arguments, with no receiver, into a fresh ReflectionStack and passes the stack to
 * makeCall together with the application handle. It decodes one value from the same stack when the
 * native side reports at least one result.
 */
package com.evrinex.ak;

import java.util.Vector;

//! AK::Reflection
public class Reflection {

	static Object call(String function, Vector<Object> arguments) {
        ReflectionStack stack = new ReflectionStack();
        Writer stackWriter = new Writer(stack);
        for (Object argument : arguments) {
            stackWriter.write(argument);
        }
        stackWriter.destroy();

        int num_results = makeCall(Application.getInstance().getInternalApp(), function, stack.getCpp());

        Object result = null;
        // A count of zero returns null; with two or more results only the first is read, and the
        // stack is destroyed either way.
        if (num_results > 0) {
            Reader reader = new Reader(stack);
            result = reader.read();
            reader.destroy();
        }
        stack.destroy();

        return result;
	}
	 
	/**
	 * Each callFunction overload packs its arguments, in order, into a Vector for call().
	 */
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

	private static native int makeCall(long app, String function_name, long stack);

}
