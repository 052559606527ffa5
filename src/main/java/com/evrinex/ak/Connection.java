package com.evrinex.ak;

import java.util.Map;

//! AK::Connection: an HTTP request the engine asks Java to run; the bytes and the outcome go back to native
class Connection implements RequestExecutor.RequestExecutorDelegate {

	static class Request {
		String m_url;
		String m_method;
		Map<String, String> m_headers;
		Map<String, String> m_postData;
		String m_filePath;
	}

	private long m_cpp;

	// called from native code
	private Connection(long cpp, Request request) {
		m_cpp = cpp;
		// The request starts from the constructor. Data and completion go back to native through
		// the delegate callbacks, tagged with m_cpp.
		new RequestExecutor(this).execute(request);
	}

	public void onRequestDataArrived(byte[] data) {
		dataArrived(m_cpp, data);
	}

	public void onComplete(int errorCode) {
		complete(m_cpp, errorCode);
	}

	private static native void dataArrived(long cpp, byte[] data);
	private static native void complete(long cpp, int errorCode);
}
