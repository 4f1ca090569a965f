/*
 * Callback notified after an overlay ad has been hidden.
 */
package com.mivinia.common.ads;

public interface CloseListener {
	public void onClosed();
}
