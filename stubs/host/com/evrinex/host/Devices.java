/*
 * Stands in for the marketplace's API/v1/Device: PUT registers a device id for push messages with
 * the session's member (or as a guest's device), DELETE takes it off the member's devices. Answers
 * through Server, keeps the devices in State.
 */
package com.evrinex.host;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Devices {
	static JSONObject answer(State state, String method, String session, Map<String, String> params) throws Server.Answer, JSONException {
		String device = params.get("deviceId");
		if (device == null || device.isEmpty()) {
			throw new Server.Answer(400, "Missing deviceId");
		}
		synchronized (state) {
			if (method.equals("PUT") && state.sessions.containsKey(session)) {
				state.devices.put(device, state.sessions.get(session));
			} else if (method.equals("DELETE") && state.member(session) != null) {
				if (state.devices.remove(device) == null) {
					throw new Server.Answer(404, "No such device");
				}
			} else {
				throw new Server.Answer(401, "Not signed in");
			}
		}
		return new JSONObject().put("DEVICE", device);
	}
}
