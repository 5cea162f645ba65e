/*
 * Callback that receives one int value.
 */
package com.veltalor.e7langapp.utils.callback;

public interface ValueCallback{
	void onValue(int value);
}
