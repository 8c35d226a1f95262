/*
 * Callback that receives one string result when an operation finishes.
 */
package com.quametix.cashier.event;

public interface StringEvent {
	void onFinish(String result);
}
