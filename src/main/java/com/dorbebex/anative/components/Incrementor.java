package com.dorbebex.anative.components;

/**
 * A counter and a flag that several callbacks share.
 */
class Incrementor {
	public int val;
	public boolean state;
}
