/*
 * Fixes the store variant at build time to ANative's Play value.
 */
package com.dorbebex.anative;

public class Config {

	public static final int VARIANT_STORE = ANative.VARIANT_PLAY;

}
