/*
 * Wraps a native object handle so Java code can call its methods, read and write its properties,
 * connect signals to callbacks and adjust its reference count. Each operation that passes values
 * builds a ReflectionStack, writes the receiver and any arguments into it with a Writer, and hands
 * the stack handle to a native method. Where a value comes back, it is decoded from the same stack
 * with a Reader before the stack is destroyed. The native library is initialised when the class
 * loads, and the fixed-arity overloads only collect their arguments into a Vector for one shared
 * helper.
 */
package com.evrinex.ak;

import java.util.Vector;

public class RObject {
    static {
        nativeInit();
    }

    /**
     * Native handle of the wrapped object; zero means no object, which is what valid() tests.
     */
    private long m_cpp;
    private RObject(long cpp) {
        m_cpp = cpp;
    }

    private static native void nativeInit();

    /**
     * Static native overload of callImpl, told apart from the instance helper by its parameter
     * types; its boolean result decides whether the instance helper reads a value back from the
     * stack.
     */
    private static native boolean callImpl(String name, long object, long stack);

    private static native void connectSignalImpl(long object, String signal, long callback);

    /**
     * Wraps an existing handle without calling into native code.
     */
    private static RObject create(long cpp) {
        return new RObject(cpp);
    }

    /**
     * Each createInstance overload packs up to five arguments, in the order given, into a Vector
     * for createInstanceImpl.
     */
    public static RObject createInstance(String name) {
        return createInstanceImpl(name, new Vector<Object>());
    }

    public static RObject createInstance(String name, Object argument1) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        return createInstanceImpl(name, arguments);
    }

    public static RObject createInstance(String name, Object argument1, Object argument2) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        return createInstanceImpl(name, arguments);
    }

    public static RObject createInstance(String name, Object argument1, Object argument2, Object argument3) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        return createInstanceImpl(name, arguments);
    }

    public static RObject createInstance(String name, Object argument1, Object argument2, Object argument3, Object argument4) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        arguments.add(argument4);
        return createInstanceImpl(name, arguments);
    }
    
    public static RObject createInstance(String name, Object argument1, Object argument2, Object argument3, Object argument4, Object argument5) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        arguments.add(argument4);
        arguments.add(argument5);
        return createInstanceImpl(name, arguments);
    }

    private static RObject createInstanceImpl(String name, Vector<Object> arguments) {
        assert(false);
        return null;
    }

    /**
     * Looks up the application's internal handle so callers holding only an object handle can use
     * the native two-argument factory; Reader uses this to wrap the objects it decodes.
     */
    static RObject createWithObject(long object) {
        return createWithObject(Application.getInstance().getInternalApp(), object);
    }

    private static native RObject createWithObject(long application, long object);

    private static native long getHandleImpl(long object);

    private static native void propertyValueImpl(long object, String name, long stack);

    private static native int refCountImpl(long object);

    private static native int refImpl(long object);

    private static native void setPropertyImpl(long object, String name, long stack);

    private static native int unrefImpl(long object);

    /**
     * The callStatic overloads gather zero to five arguments, in order, into a Vector and delegate
     * to callStaticImpl.
     */
    public static Object callStatic(String name) {
        return callStaticImpl(name, new Vector<Object>());
    }

    public static Object callStatic(String name, Object argument1) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        return callStaticImpl(name, arguments);
    }

    public static Object callStatic(String name, Object argument1, Object argument2) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        return callStaticImpl(name, arguments);
    }

    public static Object callStatic(String name, Object argument1, Object argument2, Object argument3) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        return callStaticImpl(name, arguments);
    }

    public static Object callStatic(String name, Object argument1, Object argument2, Object argument3, Object argument4) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        arguments.add(argument4);
        return callStaticImpl(name, arguments);
    }

    public static Object callStatic(String name, Object argument1, Object argument2, Object argument3, Object argument4, Object argument5) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        arguments.add(argument4);
        arguments.add(argument5);
        return callStaticImpl(name, arguments);
    }

    private static Object callStaticImpl(String name, Vector<Object> arguments) {
        assert(false);
        return null;
    }

    /**
     * The call overloads gather zero to five arguments in the order given and delegate to the
     * instance callImpl helper, which returns null when the native call reports failure.
     */
    public Object call(String name) {
        return callImpl(name, new Vector<Object>());
    }

    public Object call(String name, Object argument1) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        return callImpl(name, arguments);
    }

    public Object call(String name, Object argument1, Object argument2) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        return callImpl(name, arguments);
    }

    public Object call(String name, Object argument1, Object argument2, Object argument3) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        return callImpl(name, arguments);
    }

    public Object call(String name, Object argument1, Object argument2, Object argument3, Object argument4) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        arguments.add(argument4);
        return callImpl(name, arguments);
    }
    
    public Object call(String name, Object argument1, Object argument2, Object argument3, Object argument4, Object argument5) {
        Vector<Object> arguments = new Vector<Object>();
        arguments.add(argument1);
        arguments.add(argument2);
        arguments.add(argument3);
        arguments.add(argument4);
        arguments.add(argument5);
        return callImpl(name, arguments);
    }
    
    private Object callImpl(String name, Vector<Object> arguments) {
        // The receiver goes onto the stack first and the arguments follow in order, so call("f",
        // 1.0, "x") leaves three entries: this, 1.0 and "x".
        ReflectionStack stack = new ReflectionStack();
        Writer stackWriter = new Writer(stack);
        stackWriter.write(this);
        for (Object argument : arguments) {
            stackWriter.write(argument);
        }
        // The writer is finished with before the native call, while the stack stays alive because
        // the result is read back from it.
        stackWriter.destroy();

        // Resolves to the static native overload because of the two long arguments; its boolean
        // tells whether a result was left on the same stack.
        boolean success = callImpl(name, m_cpp, stack.getCpp());

        Object result = null;
        // Only one value is read back; on failure no Reader is created and the method returns
        // null.
        if (success) {
            Reader reader = new Reader(stack);
            result = reader.read();
            reader.destroy();
        }
        // Destroyed on both paths, so the native stack does not outlive this call.
        stack.destroy();

        return result;
    }
    
    /**
     * Zeroing the handle makes valid() return false; no native call is made.
     */
    private void clearImpl() {
        m_cpp = 0;
    }
    
    public void connectSignal(String signal, Block callback) {
        // Writer turns the Block into a native function handle, and that handle, not the Block, is
        // registered for the signal.
        long function = Writer.createFunction(callback);
        connectSignalImpl(m_cpp, signal, function);
    }
    
    long getHandle() {
        return getHandleImpl(m_cpp);
    }
    
    public Object propertyValue(String name) {
        // Only the receiver is written; the native call places the property value on the same
        // stack, and the value is then read back.
        ReflectionStack stack = new ReflectionStack();
        Writer writer = new Writer(stack);
        writer.write(this);
        writer.destroy();

        propertyValueImpl(m_cpp, name, stack.getCpp());

        // Unlike callImpl there is no success flag here, so a value is always read from the stack
        // after the native call.
        Reader reader = new Reader(stack);
        Object result = reader.read();
        reader.destroy();
        stack.destroy();

        return result;
    }
    
    /**
     * ref, refCount and unref pass the handle straight to native code and return its integer
     * result unchanged.
     */
    public int ref() {
    	return refImpl(m_cpp);
    }
    
    public int refCount() {
        return refCountImpl(m_cpp);
    }
    
    public void setProperty(String name, Object propertyValue) {
        // The stack holds the receiver followed by the new value, in that order; nothing is read
        // back afterwards.
        ReflectionStack stack = new ReflectionStack();
        Writer writer = new Writer(stack);
        writer.write(this);
        writer.write(propertyValue);
        writer.destroy();

        setPropertyImpl(m_cpp, name, stack.getCpp());        
        stack.destroy();
    }
    
    public int unref() {
    	return unrefImpl(m_cpp);
    }
    
    /**
     * True while a non-zero handle is held; after construction, clearImpl is the only method that
     * sets it to zero.
     */
    public boolean valid() {
        return m_cpp != 0;
    }
    	
}
