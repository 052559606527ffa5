/*
 * Decodes one value at a time from a native reflection stack into Java objects: null, Boolean,
 * Double, String, RObject or Bitmap, Vector for arrays and TreeMap for dictionaries. read() asks
 * native code for the type code of the next entry and recurses for array elements and dictionary
 * values, bracketing each container with its start and end calls. Callers create a Reader on a
 * stack, call read() and then destroy().
 */
package com.evrinex.ak;

import java.util.TreeMap;
import java.util.Vector;

//! AK::Reflection::Reader
class Reader {
    /**
     * Native reader handle; zero after destroy().
     */
    private long m_cpp;

    Reader(ReflectionStack stack) {
        m_cpp = createReader(stack.getCpp());
    }

    private static native long createReader(long reflection_stack);

    private static native void destroyReader(long reader);

    private static native void endArray(long reader);

    private static native void endDictionary(long reader);

    private static native int getType(long reader);

    private static native boolean readBool(long reader);

    private static native double readDouble(long reader);

    private static native long readObject(long reader);

    private static native String readString(long reader);

    private static native boolean isImageObject(long application, long object);

    private static native int startArray(long reader);

    private static native int startDictionary(long reader);

    void destroy() {
        // A second destroy() trips this assertion, because the first one zeroes the handle.
        assert(m_cpp != 0);
        destroyReader(m_cpp);
        m_cpp = 0;
    }

    Object read() {
        Object result = null;

        switch (getType(m_cpp)) {
            case 0:
                result = null;
                break;
            case 1:
                result = new Boolean(readBool(m_cpp));
                break;
            case 2:
                result = new Double(readDouble(m_cpp));
                break;
            case 3:
                result = new String(readString(m_cpp));
                break;
            case 4:
                // Image objects are copied into a Bitmap and anything else becomes an RObject; the
                // read handle is then passed to deleteObject on both paths.
                long int_object = readObject(m_cpp);
                if (isImageObject(Application.getInstance().getInternalApp(), int_object) ) {
                    Image internalImage = Image.createFromInternal(int_object);
                    result = internalImage.copyAsBitmap();
                } else {
                    result = RObject.createWithObject(int_object);
                }
                deleteObject(int_object);
                break;
            case 5:
                assert(false);
                break;
            case 6:
                // The native count sizes the Vector, and each element is read by a recursive call,
                // so nested arrays and dictionaries are decoded depth first; a count of zero
                // yields an empty Vector.
                int num_elements = startArray(m_cpp);
                Vector<Object> list = new Vector<Object>(num_elements);
                result = list;

                for (int i = 0; i < num_elements; ++i) {
                    list.add(read());
                }

                endArray(m_cpp);
                break;
            case 7:
                int num_pairs = startDictionary(m_cpp);
                TreeMap<String, Object> map = new TreeMap<String, Object>();
                result = map;

                // Each pair is a key string followed by a value of any type; TreeMap keeps keys
                // sorted, so a repeated key keeps only its last value.
                for (int i = 0; i < num_pairs; ++i) {
                    String key = readString(m_cpp);
                    Object value = read();
                    map.put(key, value);
                }

                endDictionary(m_cpp);
                break;
            default:
                // Any type code not handled by a case above is rejected.
                throw new IllegalArgumentException();
        }

        return result;
    }

	private static native void deleteObject(long int_object);
}
