/*
 * Shifts each value by the rotor plus a position counter starting at 7, modulo the set size,
 * leaving pad bytes as they are; decode subtracts the same amounts.
 */
package com.melvaza.sharedutils100.crypto;

public class RotorEncoding {
	public static byte[] encode(byte[] raw, int rotor) {
		return encode(raw, rotor, 64, (byte)-1);
	}
	public static byte[] encode(byte[] raw, int rotor, int setSize) {
		return encode(raw, rotor, setSize, (byte)-1);
	}
	public static byte[] encode(byte[] raw, int rotor, int setSize, byte padByte) {	
		int runner = 7;
		rotor = rotor % setSize;
		byte[] encoded = new byte[raw.length];
		for (int i = 0; i < raw.length; i++) {
			if (raw[i] == padByte) {
				encoded[i] = raw[i];
			} else {
				encoded[i] = (byte)((raw[i] + rotor + runner) % setSize); 
			}
			// The counter advances on pad positions too, so both directions stay aligned position
			// by position.
			runner = (runner + 1) % setSize;
		}
		return encoded;
	}
	public static byte[] decode(byte[] encoded, int rotor) {
		return decode(encoded, rotor, 64, (byte)-1);
	}
	public static byte[] decode(byte[] encoded, int rotor, int setSize) {
		return decode(encoded, rotor, setSize, (byte)-1);
	}
	public static byte[] decode(byte[] encoded, int rotor, int setSize, byte padByte) {
		int runner = 7;
		// With setSize 64 and rotor 3, value 10 at position 0 encodes to (10+3+7)%64 = 20 and
		// decodes with 61 as (20+61+64-7)%64 = 10.
		rotor = setSize - (rotor % setSize);
		byte[] decoded = new byte[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			if (encoded[i] == padByte) {
				decoded[i] = encoded[i];
			} else {
				decoded[i] = (byte)((encoded[i] + rotor + setSize - runner) % setSize);
			}
			runner = (runner + 1) % setSize;
		}
		return decoded;
	}
}
