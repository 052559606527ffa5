/*
 * Runs a destructor once its object becomes phantom reachable. add registers a PhantomReference on
 * a shared queue and maps it to its destructor. A background thread blocks on the queue and, for
 * each reference that arrives, posts a task to the front of the handler's queue. That task removes
 * the map entry and calls destroy, so destroy runs on the handler's thread.
 */
package com.evrinex.ak;

import android.os.Handler;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

class PhantomReferences 
{
	public PhantomReferences(Handler handler) 
	{
		m_handler = handler;
		m_refQueue = new ReferenceQueue<Object>();
		m_refMap = new HashMap<PhantomReference<Object>, IDestructible>();

		m_refThread = new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					while (true) 
					{
						// remove blocks until the collector enqueues a registered reference.
						final PhantomReference<Object> ref = (PhantomReference<Object>)m_refQueue.remove();
						m_handler.postAtFrontOfQueue(new Runnable() 
						{
							public void run() 
							{
								// lookup the actual destructor
								IDestructible dtor = m_refMap.get(ref);
								// Removing the entry drops the last strong reference to the
								// PhantomReference. A missing entry is skipped.
								m_refMap.remove(ref);
								if (dtor != null) 
								{
									dtor.destroy();
								}
							}
						});
					}
				} 
				catch (InterruptedException e) 
				{
					// interrupted -- just shut down w/o any fuss
					return;
				}
			}
		});
		m_refThread.start();
	}

	public void add(Object ref, IDestructible dtor) 
	{
		PhantomReference<Object> pref = new PhantomReference<Object>(ref, m_refQueue);
		// The map holds the PhantomReference strongly. Without this entry the reference object
		// could itself be collected and never enqueued.
		m_refMap.put(pref, dtor);
	}

	Handler m_handler;
	ReferenceQueue<Object> m_refQueue;
	HashMap<PhantomReference<Object>, IDestructible> m_refMap;
	private Thread m_refThread;
}
