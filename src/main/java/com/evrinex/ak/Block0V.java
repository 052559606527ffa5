package com.evrinex.ak;

//! A Java function without arguments and without result
public class Block0V extends Block {

	/**
	 * Does nothing unless overridden; subclasses put their work here.
	 */
	public void run() {
	}

	@Override
	public int numArgs() {
		return 0;
	}

	@Override
	void call(Object[] args) {
		run();
	}
}
