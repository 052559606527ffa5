package com.evrinex.ak;

//! Frees the native side of a Java object once the object is collected (see Application.addDestructor)
public interface IDestructible {
	void destroy();
}
