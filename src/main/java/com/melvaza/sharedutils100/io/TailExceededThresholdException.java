package com.melvaza.sharedutils100.io;

/**
 * Thrown by the tail methods of FileUtils past their thresholds.
 */
public class TailExceededThresholdException extends RuntimeException {
	public TailExceededThresholdException(String message) {
		super(message);
	}
}
