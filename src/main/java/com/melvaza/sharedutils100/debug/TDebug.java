package com.melvaza.sharedutils100.debug;

/**
 * Debugging switches and assertions.
 */
public class TDebug {
	/**
	 * When false, TStopwatch and TMemoryStopwatch measure nothing.
	 */
	public static final boolean DEBUGGING_TIMESTAMPS_ = true;

	/**
	 * Throws an AssertionError when the condition is false.
	 */
	public static void ASSERT(boolean condition) {
		if (!condition)
			throw new AssertionError("ASSERT failed");
	}
}
