package com.evrinex.ak;

//! Named commands to the engine's document
public class DynamicDispatch {

	public static Object callFunction(String command) {
		return Reflection.callFunction(command);
	}

	public static Object callFunction(String command, Object argument) {
		return Reflection.callFunction(command, argument);
	}
}
