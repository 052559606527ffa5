/*
 * Wraps a native writer and turns Java values into calls on it. The constructor creates the writer
 * from a ReflectionStack's native pointer. write() then walks a value depth first, picking one
 * native call by runtime type: scalars map to single calls, while Vector and Map emit a start call
 * carrying the size, each child, then an end call. destroy() releases the writer and zeroes the
 * handle, so it comes after every write. The static createFunction builds a native function from a
 * Block without needing a writer.
 */
package com.evrinex.ak;

import java.util.Map;
import java.util.Vector;

class Writer
{
  /**
   * Native handle from createWriter; zero once destroy() has run.
   */
  private long m_cpp;

  static { nativeInit(); }

  Writer(ReflectionStack stack)
  {
    m_cpp = createWriter(stack.getCpp());
  }

  /**
   * The assert only runs with assertions enabled; without them a second call passes 0 to
   * destroyWriter.
   */
  void destroy()
  {
    assert 0 != m_cpp;
    destroyWriter(m_cpp);
    m_cpp = 0;
  }

  /**
   * Checks run in order, so null is caught before any instanceof test, and every Number subclass
   * takes the numeric branch.
   */
  void write(Object object)
  {
    if (null == object) {
      writeNull(m_cpp);
    }
    else if (object instanceof Boolean) {
      boolean val = (Boolean) object;
      writeBool(m_cpp, val);
    }
    else if (object instanceof Number) {
      // Integer, Long, Float and the rest all become double, so a long above 2^53 is rounded, e.g.
      // 2^53+1 is written as 2^53.
      double val = ((Number) object).doubleValue();
      writeNumber(m_cpp, val);
    }
    else if (object instanceof String) {
      String val = (String) object;
      writeString(m_cpp, val);
    }
    else if (object instanceof Vector) {
      Vector vector = (Vector) object;
      int numValues = vector.size();
      // The element count goes first so the native side knows how many values follow before
      // endArray; each element may itself be an array or map, handled by recursion.
      startArray(m_cpp, numValues);
      for (Object val: vector) {
        write(val);
      }
      endArray(m_cpp);
    }
    else if (object instanceof RObject) {
      RObject robject = (RObject) object;
      long handle = robject.getHandle();
      // An RObject is sent only by its handle, not by its contents.
      writeObject(m_cpp, handle);
    }
    else if(object instanceof Map){
      // String->Object map.
      Map<String, Object> map = (Map<String, Object>) object;
      // Keys must be Strings; a key of another type throws ClassCastException when it is read into
      // key below.
      int numValues = map.size();
      startDictionary(m_cpp, numValues);
      for (Map.Entry<String, Object> entry : map.entrySet()){
        String key = entry.getKey();
        Object val = entry.getValue();
        // Each entry is written as a key string followed by its value, so the native side reads
        // alternating pairs.
        writeString(m_cpp, key);
        write(val);
      }
      endDictionary(m_cpp);
    }
    else if(object instanceof Block){
      Block block = (Block) object;
      Application app = Application.getInstance();
      // The function is bound to the application's internal handle and carries the block's
      // argument count and void flag, so the native side can call back into it.
      writeFunction(m_cpp, app.getInternalApp(), block, block.numArgs(), block.returnsVoid());
    }
    else if(object instanceof Image){
      Image image = (Image) object;
      long cpp = image.getCpp();
      writeImage(m_cpp, cpp);
    }
    else {
      // Any other type, such as Character or a Java array, fails here; inside a Vector or Map,
      // earlier children have already been written.
      throw new IllegalArgumentException();
    }
  }

  /**
   * Takes the same inputs as writeFunction but returns the native function handle instead of
   * writing it.
   */
  static long createFunction(Block block)
  {
    Application app = Application.getInstance();
    return createFunction(app.getInternalApp(), block, block.numArgs(), block.returnsVoid());
  }

  /**************************************************************************
   *  NATIVE INTERFACE
   *************************************************************************/

  private static native void nativeInit();

  private static native long createFunction(long app, Block block, int numArgs, boolean returnsVoid);
  private static native long createWriter(long stack);
  private static native void destroyWriter(long writer);
  private static native void startArray(long writer, int arraySize);
  private static native void endArray(long writer);
  private static native void startDictionary(long writer, int arraySize);
  private static native void endDictionary(long writer);

  private static native void writeNull(long writer);
  private static native void writeBool(long writer, boolean val);
  private static native void writeNumber(long writer, double val);
  private static native void writeString(long writer, String val);
  private static native void writeObject(long writer, long handle);
  private static native void writeFunction(long writer, long app, Block block, int numArgs, boolean returnsVoid);
  private static native void writeImage(long writer, long handle);
}
