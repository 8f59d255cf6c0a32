/*
 * Callback pair for the selector loop: register attaches to a selector, and handleKey receives
 * ready keys.
 */
package com.lordatra.smi.net;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public interface SelectionHandler {

	public void handleKey(SelectionKey key);

	public void register(Selector selector);

}
