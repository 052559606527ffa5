/*
 * Holds a native reflection stack handle and records whether Java created it. destroy() frees only
 * stacks that Java created, while release() hands such a handle to another owner without freeing
 * it.
 */
package com.evrinex.ak;

//! AK::Reflection::Stack
class ReflectionStack {
	private long m_cpp;
	private boolean m_cppOwned;
	
	public ReflectionStack() {
		m_cpp = createStack(Application.getInstance().getInternalApp());
		m_cppOwned = true;
	}
	
	public ReflectionStack(long cpp) {
		m_cpp = cpp;
		m_cppOwned = false;
	}

	private static native long createStack(long app);

	private static native void destroyStack(long stack);

	public void destroy() {
	    assert(m_cpp != 0);
	    if (m_cppOwned) {
	        destroyStack(m_cpp);
	    }
	    m_cpp = 0;
	}
	
	long getCpp() {
	    assert(m_cpp != 0);
		return m_cpp;
	}
	
	public long release() {
      assert(m_cpp != 0);
      assert(m_cppOwned);
      long result = m_cpp;
      m_cpp = 0;
      return result;
	}
}
