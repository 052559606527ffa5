package com.evrinex.ak;

//! AK::Domain: a scene of the engine; native reads m_cpp
public class Domain {

	private long m_cpp;

	public Domain(long cpp) {
		m_cpp = cpp;
	}

	public void destroy() {
		// Guarded so a second destroy does nothing.
		if (m_cpp != 0) {
			destroyImpl(m_cpp);
			m_cpp = 0;
		}
	}

	private static native void destroyImpl(long cpp);
}
