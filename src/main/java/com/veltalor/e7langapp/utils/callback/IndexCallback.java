/*
 * Callback that receives one int position.
 */
package com.veltalor.e7langapp.utils.callback;

public interface IndexCallback {
	void onIndex(int index);
}
