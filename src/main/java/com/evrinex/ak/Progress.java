/*
 * Java side of a native progress bridge. create makes the bridge through createBridge, with
 * context 0 and user cancellation enabled by default. It registers a Destructor for the bridge
 * handle with the Application. value, setValue, cancel and wasCancelled forward to native code.
 * Native code calls sendNotification, which posts a callback to the application handler, so
 * listeners run on that handler's thread.
 */
package com.evrinex.ak;

public class Progress
{
	public static Progress create()
	{
		return create(0, true);
	}

	public static Progress create(long context, boolean userCancellable)
	{
		Progress bridge = new Progress(context, userCancellable);

		// Create destructor for bridge
		IDestructible dtor = new Destructor(bridge.m_cpp);
		Application.getInstance().addDestructor(bridge, dtor);
		return bridge;
	}

	public void cancel()
	{
		cancel(m_cpp);
	}

	public void clearNotification()
	{
		m_notification = null;
	}

	public long getCpp()
	{
		return m_cpp;
	}

	public void setNotification(INotification notification)
	{
		m_notification = notification;
	}

	public void setValue(double value)
	{
		set(m_cpp, value);
	}

	public double value()
	{
		return get(m_cpp);
	}

	public boolean wasCancelled()
	{
		return wasCancelled(m_cpp);
	}

	public interface INotification
	{
		public void onUpdate(Progress p);
	}

	private native void cancel(long cpp);
	private native long createBridge(long context, boolean userCancellable);
	private native double get(long cpp);
	private native void set(long cpp, double value);
	private native boolean wasCancelled(long cpp);

	private Progress(long context, boolean userCancellable)
	{
		m_cpp = createBridge(context, userCancellable);
	}

	// Called from native code; posts the update to the notification listener
	// on the application handler.
	@SuppressWarnings("unused")
	private void sendNotification()
	{
		Application.getInstance().getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// The listener is read when the task runs, not when it is posted. Calling
				// clearNotification before then suppresses updates that are already queued.
				if (m_notification != null)
					m_notification.onUpdate(Progress.this);
			}
		});
	}

	static class Destructor implements IDestructible
	{
		public Destructor(long h) { m_cpp = h; }
		@Override
		public void destroy() { destroy(m_cpp); }
		private native void destroy(long cpp);
		private long m_cpp;
	}

	private long m_cpp = 0;
	INotification m_notification;
}
