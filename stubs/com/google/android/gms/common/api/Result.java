// Stand-in for Google Play Games services: the result of a call.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
