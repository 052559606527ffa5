package com.evrinex.ak;

//! A Java function of two arguments without result; by convention (result, error)
public class Block2V extends Block {

	/**
	 * Does nothing unless overridden; arguments arrive in stack order, first as arg1.
	 */
	public void run(Object arg1, Object arg2) {
	}

	@Override
	public int numArgs() {
		return 2;
	}

	@Override
	void call(Object[] args) {
		run(args[0], args[1]);
	}
}
