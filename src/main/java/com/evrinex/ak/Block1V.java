package com.evrinex.ak;

//! A Java function of one argument without result
public class Block1V extends Block {

	/**
	 * Does nothing unless overridden; gets the single value read from the stack.
	 */
	public void run(Object arg) {
	}

	@Override
	public int numArgs() {
		return 1;
	}

	@Override
	void call(Object[] args) {
		run(args[0]);
	}
}
