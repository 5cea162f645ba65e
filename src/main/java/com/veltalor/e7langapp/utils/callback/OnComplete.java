/*
 * Callback that takes no arguments and returns nothing.
 */
package com.veltalor.e7langapp.utils.callback;

public interface OnComplete { 
	void run();
}
