/*
 * Round-trips values and calls between the ak classes and Engine. Values are set through Registry,
 * and functions that Engine defines are called through Reflection and Registry. Further tests
 * cover RObject properties, methods and signals, images, GLTextureView pause and resume, and a
 * RequestExecutor PUT to a local HTTP server. Callbacks from the engine reach Java only when the
 * main looper idles, which tests show by asserting before and after idling. setUp initializes the
 * Application singleton before each test.
 */
package com.evrinex.ak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.evrinex.host.AppFunctions;
import com.evrinex.host.Engine;
import com.evrinex.host.ShadowReflectionStack;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.Vector;

// The engine bridge: Registry/Reflection round-trips through the real ak classes and the engine stand-in.
@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {

	/**
	 * Slots the callbacks write into: data and error for a Block2V, or the caption for a signal.
	 */
	private final Object[] received = new Object[2];

	@Before
	public void setUp() {
		Application.getInstance().initialize();
	}

	/**
	 * Builds a fresh but equal map on each call, holding a Double, a null value, and an inner map
	 * with a Vector of a string, a boolean, a null and a Double. Equality checks therefore compare
	 * contents after the trip across the bridge.
	 */
	private static TreeMap<String, Object> nested() {
		TreeMap<String, Object> inner = new TreeMap<String, Object>();
		inner.put("list", new Vector<Object>(Arrays.asList("x", true, null, 2.5)));
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("count", 3.0);
		map.put("none", null);
		map.put("inner", inner);
		return map;
	}

	@Test
	public void setValueKeepsNestedMapsAndArrays() {
		Registry.setValue("test.value", nested());

		assertEquals(nested(), Registry.getValue("test.value"));
		// The value is read back both from Registry and straight from the engine's registry, and
		// an unset key gives null.
		assertEquals(nested(), Engine.registryValue("test.value"));
		assertNull(Registry.getValue("test.absent"));
	}

	@Test
	public void engineCallsJavaBlockBackOnMainLooper() {
		Engine.define("test.echo", new Engine.Fn() {
			public Object call(Object[] args) {
				// Calls the Java block passed as the second argument with the first argument as
				// data and a null error, then returns the first argument.
				Engine.callBlock(args[1], args[0], null);
				return args[0];
			}
		});

		Object result = Reflection.callFunction("test.echo", nested(), new Block2V() {
			@Override
			public void run(Object data, Object error) {
				received[0] = data;
				received[1] = error == null ? "ok" : error;
			}
		});

		assertEquals(nested(), result);
		// The result comes back at once, but the block has not run yet; it runs only after the
		// main looper idles.
		assertNull(received[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Object[] { nested(), "ok" }, received);
	}

	@Test
	public void robjectMethodsPropertiesAndSignals() {
		final Engine.Obj progress = new Engine.Obj().property("value", 0.5);
		progress.method("cancel", new Engine.Fn() {
			public Object call(Object[] args) {
				progress.property("caption", "cancelled");
				progress.emit("onCaption", progress.property("caption"));
				return true;
			}
		});
		Engine.define("test.progress", new Engine.Fn() {
			public Object call(Object[] args) {
				return progress;
			}
		});

		RObject object = (RObject) Registry.callFunction("test.progress");
		object.connectSignal("onCaption", new Block1V() {
			@Override
			public void run(Object caption) {
				received[0] = caption;
			}
		});
		// The live count from ShadowReflectionStack is taken before setProperty and must be the
		// same after it.
		int live = ShadowReflectionStack.live;
		object.setProperty("value", 0.75);

		assertEquals(0.75, object.propertyValue("value"));
		assertEquals(live, ShadowReflectionStack.live);
		// The method result comes back directly, while the onCaption signal reaches the Java block
		// only after idling.
		assertEquals(true, object.call("cancel"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cancelled", received[0]);
		// Calling a method the object lacks gives null.
		assertNull(object.call("noSuchMethod"));
	}

	@Test
	public void imagesKeepTheirRows() {
		Engine.define("test.identity", new Engine.Fn() {
			public Object call(Object[] args) {
				return args[0];
			}
		});
		// A 2x2 bitmap with red at (0,0), blue at (1,1) and the other pixels 0. Each pixel is
		// checked at its own position after the trip through the engine.
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, 0xffff0000);
		bitmap.setPixel(1, 1, 0xff0000ff);

		Bitmap back = (Bitmap) Reflection.callFunction("test.identity", Image.createFromBitmap(bitmap));

		assertEquals(0xffff0000, back.getPixel(0, 0));
		assertEquals(0xff0000ff, back.getPixel(1, 1));
		assertEquals(0, back.getPixel(1, 0));
	}

	@Test
	public void glViewPauseAndResumeReachEngineBeforeASurfaceExists() {
		Application app = Application.getInstance();
		// The view is never given a surface, yet onResume and onPause still set the engine
		// document's foreground flag.
		GLTextureView view = new GLTextureView(app, null);
		view.setDomain(app.getDomain());
		view.initialize(app);

		view.onResume();
		assertEquals(true, AppFunctions.document("foreground"));
		view.onPause();
		assertEquals(false, AppFunctions.document("foreground"));
	}

	@Test
	public void putRequestSendsItsPostData() throws Exception {
		final String[] body = new String[1];
		// Port 0 lets the system pick a free port. The handler stores the request body and answers
		// 200, with -1 meaning no response body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			body[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		Connection.Request request = new Connection.Request();
		request.m_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		request.m_method = "PUT";
		request.m_headers = new TreeMap<String, String>();
		request.m_postData = new TreeMap<String, String>();
		request.m_postData.put("name", "vase");
		try {
			// doInBackground is called directly, so the request runs synchronously on the test
			// thread.
			assertEquals(true, new RequestExecutor(new RequestExecutor.RequestExecutorDelegate() {
				public void onRequestDataArrived(byte[] data) {
				}

				public void onComplete(int errorCode) {
				}
			}).doInBackground(request));
		} finally {
			server.stop(0);
		}
		// The PUT body carries the post data as a multipart form field named name with value vase.
		assertTrue(body[0].contains("name=\"name\"\r\n\r\nvase\r\n"));
	}
}
