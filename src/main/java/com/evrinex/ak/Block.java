package com.evrinex.ak;

//! A Java function handed to the engine (Writer.writeFunction / createFunction)
public abstract class Block {

	public abstract int numArgs();

	public boolean returnsVoid() {
		return true;
	}

	abstract void call(Object[] args);

	// called from native code: the engine leaves the numArgs() arguments on the stack
	private void invoke(long stack) {
		// Reads exactly numArgs() values in stack order, then destroys the reader before running
		// the block.
		Reader reader = new Reader(new ReflectionStack(stack));
		Object[] args = new Object[numArgs()];
		for (int i = 0; i < args.length; ++i) {
			args[i] = reader.read();
		}
		reader.destroy();
		call(args);
	}
}
