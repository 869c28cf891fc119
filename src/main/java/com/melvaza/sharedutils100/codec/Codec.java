package com.melvaza.sharedutils100.codec;

/**
 * A codec's raw and encoded forms: 1 means bytes, 2 chars.
 */
public interface Codec {
	int getRawType();

	int getEncodedType();
}
