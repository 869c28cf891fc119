package com.melvaza.sharedutils100.registry;

import com.melvaza.sharedutils100.TException;

/**
 * Thrown when a registry call fails.
 */
public class TRegistryException extends TException {
	public TRegistryException(String message) {
		super(message);
	}
}
