package com.evrinex.host;

import java.util.Map;
import java.util.TreeMap;

/** Stands in for the engine's document commands that the app sends at start-up and on pause/resume
 *  (DynamicDispatch): they set the document's settings, kept here. */
public final class AppFunctions {

	private static final Map<String, Object> document = new TreeMap<String, Object>();

	static void define() {
		setting("setDisplayScale", "displayScale");
		setting("setViewportPixelsPerInch", "viewportPixelsPerInch");
		setting("setBLTCacheDir", "bltCacheDir");
		Engine.define("newDocument", new Engine.Fn() {
			public Object call(Object[] args) {
				synchronized (document) {
					Object count = document.get("documents");
					document.put("documents", count == null ? 1 : (Integer) count + 1);
				}
				return null;
			}
		});
		foreground("becomeForegroundProcess", true);
		foreground("becomeBackgroundProcess", false);
	}

	/** The document's settings (displayScale, viewportPixelsPerInch, bltCacheDir, documents, foreground). */
	public static Object document(String setting) {
		synchronized (document) {
			return document.get(setting);
		}
	}

	static void reset() {
		synchronized (document) {
			document.clear();
		}
	}

	private static void setting(String command, final String setting) {
		Engine.define(command, new Engine.Fn() {
			public Object call(Object[] args) {
				synchronized (document) {
					document.put(setting, args[0]);
				}
				return null;
			}
		});
	}

	private static void foreground(String command, final boolean foreground) {
		Engine.define(command, new Engine.Fn() {
			public Object call(Object[] args) {
				synchronized (document) {
					document.put("foreground", foreground);
				}
				return null;
			}
		});
	}

	private AppFunctions() {
	}
}
