/*
 * Java wrapper over a native property, reached through a bridge handle that createBridge makes
 * from the pointer given to create. Getters and setters forward to native code. Setters called
 * without a ModType use ModAtomic, and every setter passes the ModType ordinal as the mode.
 * getCurrentProperties and getSessionProperties fetch a native array, wrap each item, key the
 * items by name and delete the array. Native code reports each modification stage through
 * sendNotification.
 */
package com.evrinex.ak;

import java.util.Map;
import java.util.TreeMap;

public class Property
{
	public static Property create(long cpp) 
	{
		Property prop = new Property(cpp);
		// The Destructor receives the bridge handle made in the constructor, not the pointer
		// passed in.
		IDestructible dtor = new Destructor(prop.m_cpp);
		Application.getInstance().addDestructor(prop, dtor);
		return prop;
	}

	public String basename()
	{
		return basename(m_cpp);
	}

	public boolean boolValue()
	{
		return boolValue(m_cpp);
	}

	public void clearNotification() 
	{
		m_notification = null;
	}

	public int colorValue()
	{
		return colorValue(m_cpp);
	}

	public double doubleValue()
	{
		return doubleValue(m_cpp);
	}

	public double doubleValueMax()
	{
		return doubleValueMax(m_cpp);
	}

	public double doubleValueMin()
	{
		return doubleValueMin(m_cpp);
	}

	public int enumValue()
	{
		return enumValue(m_cpp);
	}

	public static Map<String, Property> getCurrentProperties()
    {
        return getProperties(getCurrentPropArray());
    }

	public static Map<String, Property> getSessionProperties()
    {
        return getProperties(getSessionPropArray());
    }

	public String name()
	{
		return name(m_cpp);
	}

	public boolean setBool(boolean value)
	{
		// ModAtomic reaches native code as ordinal 3. The boolean result comes straight from
		// native code.
		return setBool(value, ModType.ModAtomic);
	}

	public boolean setBool(boolean value, ModType type)
	{
		return setBool(m_cpp, value, type.ordinal());
	}

	public boolean setColor(int value)
	{
		return setColor(value, ModType.ModAtomic);
	}

	public boolean setColor(int value, ModType type)
	{
		return setColor(m_cpp, value, type.ordinal());
	}

	public boolean setDouble(double value)
	{
		return setDouble(value, ModType.ModAtomic);
	}

	public boolean setDouble(double value, ModType type)
	{
		return setDouble(m_cpp, value, type.ordinal());
	}

	public boolean setEnum(int e)
	{
		return setEnum(e, ModType.ModAtomic);
	}

	public boolean setEnum(int e, ModType type)
	{
		return setEnum(m_cpp, e, type.ordinal());
	}

	public void setNotification(INotification notification)
	{
		m_notification = notification;
	}

	public boolean setString(String value)
	{
		return setString(value, ModType.ModAtomic);
	}

	public boolean setString(String value, ModType type)
	{
		return setString(m_cpp, value, type.ordinal());
	}

	public String stringValue()
	{
		return stringValue(m_cpp);
	}

	public interface INotification 
	{
		void onModifying(Property prop, ModType type);
	}

	public enum ModType
	{
		/**
		 * Native code receives the ordinal, so the order is part of the interface: ModBegin 0,
		 * Modifying 1, ModEnd 2, ModAtomic 3. Reordering or inserting values changes what native
		 * code sees.
		 */
		ModBegin,
		Modifying,
		ModEnd,
		ModAtomic
	}

	// Native functions.
	private native String basename(long cpp);
	private native boolean boolValue(long cpp);
	private native int colorValue(long cpp);
	private native double doubleValue(long cpp);
	private native double doubleValueMax(long cpp);
	private native double doubleValueMin(long cpp);
	private native int enumValue(long cpp);
	private static native long getCurrentPropArray();
	private static native long getPropArrayItem(long arrayCpp, int index);
	private static native int getPropArraySize(long arrayCpp);
	private static native long getSessionPropArray();
	private native long createBridge(long cpp);
	private native String name(long cpp);
	private native boolean setBool(long cpp, boolean value, int modType);
	private native boolean setColor(long cpp, int value, int modType);
	private native boolean setDouble(long cpp, double value, int modType);
	private native boolean setEnum(long cpp, int value, int modType);
	private native boolean setString(long cpp, String value, int modType);
	private native String stringValue(long cpp);

	private static native void deletePropArray(long arrayCpp);

	private static Map<String, Property> getProperties(long arrayCpp)
	{
		// The TreeMap sorts by name, and if two items share a name the later one replaces the
		// earlier.
		Map<String, Property> results = new TreeMap<String, Property>();
		final int len = getPropArraySize(arrayCpp);
		for (int i = 0; i < len; i++)
		{
			// Each item gets its own bridge and Destructor, and is wrapped while the native array
			// still exists.
			Property prop = create(getPropArrayItem(arrayCpp, i));
			results.put(prop.name(), prop);
		}
		// The array is deleted only after every item has been wrapped and named.
		deletePropArray(arrayCpp);
		return results;
	} 

	// Called from native code to report the stage of a modification.
	@SuppressWarnings("unused")
	private void sendNotification(int type)
	{
		// The listener is called directly on the native caller's thread, unlike Progress, which
		// posts to a handler. With no listener the call is ignored.
		if (m_notification != null)
		{
			// Codes other than 0, 1 and 2 fall through as Modifying, so code 3 is reported as
			// Modifying. This method never reports ModAtomic.
			ModType modType = ModType.Modifying;
			switch (type)
			{
				case 0:
					modType = ModType.ModBegin;
					break;
				case 1:
					modType = ModType.Modifying;
					break;
				case 2:
					modType = ModType.ModEnd;
					break;
			}
			m_notification.onModifying(this, modType);
		}
	}

	static class Destructor implements IDestructible
	{
		public Destructor(long cpp) { m_cpp = cpp; }
		public void destroy() { destroy(m_cpp); }
		private native void destroy(long cpp);
		private long m_cpp;
	}

	private Property(long cpp) {
		// m_cpp holds the new bridge handle, not the pointer passed in.
		m_cpp = createBridge(cpp);		
	}

	private long m_cpp;
	private INotification m_notification;
}
