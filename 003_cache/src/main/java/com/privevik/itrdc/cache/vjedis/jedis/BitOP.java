/*
 * Names the four bitwise operations a caller can choose from.
 */
package com.privevik.itrdc.cache.vjedis.jedis;

public enum BitOP {
	AND, OR, XOR, NOT;
}
