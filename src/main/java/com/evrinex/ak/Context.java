package com.evrinex.ak;

//! AK::Context: an engine scope around calls into the registry
public class Context {

	public enum Mode { AppOnly, ConstWithRedraw }

	private long m_cpp;

	public void create(Mode mode) {
		// Application.initialize must have run first. The mode is passed as its ordinal, so the
		// enum order must stay.
		m_cpp = createImpl(Application.getInstance().getInternalApp(), mode.ordinal());
	}

	public void destroy() {
		destroyImpl(m_cpp);
		m_cpp = 0;
	}

	private static native long createImpl(long app, int mode);
	private static native void destroyImpl(long context);
}
