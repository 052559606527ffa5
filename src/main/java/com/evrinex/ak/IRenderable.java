package com.evrinex.ak;

//! Something that can be asked for a new frame
public interface IRenderable {
	void requestRender();
}
