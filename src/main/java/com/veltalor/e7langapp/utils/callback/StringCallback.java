/*
 * Callback pair that reports either a result string or an error message.
 */
package com.veltalor.e7langapp.utils.callback;

public interface StringCallback {
	void onSuccess(String result);

	void onError(String msg);
}
