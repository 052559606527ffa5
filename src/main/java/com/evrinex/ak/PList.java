/*
 * Converts recursively between Java values and native property-list values addressed by long
 * handles. asCpp turns Boolean, any Number, String, Vector and TreeMap into native bool, double,
 * string, array and dict values. asObject goes back by native type code 0 to 4 and produces
 * Boolean, Double, String, Vector and TreeMap. A Number therefore returns as a Double, for example
 * an Integer 5 comes back as 5.0. ref and unref adjust native reference counts.
 */
package com.evrinex.ak;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

class PList 
{
	public static long asCpp(Object obj)
	{
		long cpp = 0;
		if (obj instanceof Boolean)
			cpp = createBool((Boolean)obj);
		else if (obj instanceof Number)
			cpp = createDouble(((Number)obj).doubleValue());
		else if (obj instanceof String)
			cpp = createString((String)obj);
		else if (obj instanceof Vector<?>)
		{
			Vector<?> vec = (Vector<?>)obj;
			cpp = createArray(vec.size());
			for (Object item : vec)
			{
				// Elements are converted depth first, so nested Vectors and TreeMaps become nested
				// arrays and dicts.
				long itemCpp = asCpp(item);
				addArrayItem(cpp, itemCpp);
				// Once the child has been added, the reference from its creation is released. The
				// container's own handle is returned without an unref.
				unref(itemCpp);
			}
		}
		else if (obj instanceof TreeMap<?, ?>)
		{
			TreeMap<?, ?> map = (TreeMap<?, ?>)obj;
			cpp = createDict();
			for (Map.Entry<?, ?> entry : map.entrySet())
			{
				// A key that is not a String throws ClassCastException.
				String key = (String)entry.getKey();
				long itemCpp = asCpp(entry.getValue());
				addDictItem(cpp, key, itemCpp);
				unref(itemCpp);
			}
		}
		else {
			// A null value fails every instanceof test and ends here, as does a Map that is not a
			// TreeMap or a List that is not a Vector.
			throw new IllegalArgumentException();
		}
		return cpp;
	}

	public static Object asObject(long cpp)
	{
		Object ret = null;
		switch (getType(cpp)) 
		{
		case 0:
			ret = new Boolean(getBoolValue(cpp));
			break;
		case 1:
			ret = new Double(getDoubleValue(cpp));
			break;
		case 2:
			ret = new String(getStringValue(cpp));
			break;
		case 3:
			final int len = getArraySize(cpp);
			Vector<Object> vec = new Vector<Object>(len);
			ret = vec;
			for (int i = 0; i < len; i++)
			{
				Object item = asObject(getArrayValue(cpp, i));
				vec.add(item);
			}
			break;
		case 4:
			TreeMap<String, Object> map = new TreeMap<String, Object>();
			ret = map;
			// The dict is walked by key, taking the next key after each one until null. An empty
			// dict gives a null first key and an empty TreeMap.
			String key = getDictFirstKey(cpp);
			while (key != null)
			{
				Object value = asObject(getDictValue(cpp, key));
				map.put(key, value);
				key = getDictNextKey(cpp, key);
			}
			break;
		default:
			// An unknown native type code is rejected.
			throw new IllegalArgumentException();
		}
		return ret;
	}

	private static native long createArray(int size);
	private static native long createBool(boolean value);
	private static native long createDict();
	private static native long createDouble(double value);
	private static native long createString(String value);
	private static native int getType(long cpp);
	public static native void ref(long cpp);
	public static native void unref(long cpp);

	private static native long getArrayValue(long cpp, int index);
	private static native String getDictFirstKey(long cpp);
	private static native String getDictNextKey(long cpp, String key);
	private static native boolean getBoolValue(long cpp);
	private static native double getDoubleValue(long cpp);
	private static native int getArraySize(long cpp);
	private static native long getDictValue(long cpp, String key);
	private static native String getStringValue(long cpp);

	private static native void addArrayItem(long cpp, long item);
	private static native void addDictItem(long cpp, String key, long item);
}
