/*
 * Runs one selector loop on its own thread, taking handlers from a queue and dispatching ready
 * keys to them. Each pass registers at most one queued handler, waits up to 100 ms for readiness,
 * then calls handleKey on the attachment of every selected key and clears the selected set. An
 * interrupt, an IOException or any exception escaping a handler ends the loop, and the finally
 * block closes the selector in each case. Handlers have to attach themselves when they register,
 * because dispatch casts each key's attachment to SelectionHandler.
 */
package com.lordatra.smi.net;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Queue;
import java.util.Set;

/**
 * Runs the selector loop, registering queued handlers and dispatching ready keys.
 */
final class SelectorThread extends Thread {
	/**
	 * Only one handler is taken per pass, so a burst of queued handlers gets registered across
	 * several passes.
	 */
	private final Queue<SelectionHandler> handlers;
	private static boolean byteMode = false;

	private static boolean charMode;
	private static char[] data = null;
	private static int key;
	private static int iterations = 0;
	private static int state = 1;

	static {
		initState();
		decode(null, 127, null, "").intern();
		int step = iterations + 47;
		state = step % 128;
		if ((step % 2 != 0 ? 87 : 5) == 5) {
		}
	}

	public SelectorThread(Queue<SelectionHandler> queue) {
		super(decode(null, 127, null, "").intern());
		this.handlers = queue;
	}

	static void initState() {
		byteMode = true;
		data = new char[] {};
		key = 247;
		charMode = true;
	}

	// Decodes a string by indexing the data table in reverse order.
	private static String decode(int[] a, int b, String s, String hm) {
		if (data.length == 0) return ""; // emptied data: strings read as ""
		try {
			int step = state + 49;
			iterations = step % 128;
			byte[] hash = null;
			if (hm != null) {
				hash = hm.getBytes("");
				step = state + 11;
				iterations = step % 128;
			}
			char[] crc = null;
			if ((s == null ? 63 : 57) == 57) {
				step = iterations + 37;
				state = step % 128;
				crc = s.toCharArray();
			}
			// initState sets byteMode to true and nothing clears it, so this branch, which indexes
			// through the bytes of hm, is the one taken.
			if (byteMode) {
				char[] ret = new char[hash.length];
				for (int i = 0, n = ret.length; i < n; i++) {
					// Reads hm's bytes from last to first, offsets each by b into data and
					// subtracts key; e.g. bytes {1, 2} with b 127 give data[129] - key, then
					// data[128] - key.
					ret[i] = (char) ((data[hash[n - 1 - i] + b] - key));
				}
				return new String(ret);
			} else {
				if ((!charMode ? 21 : 78) != 21) {
					char[] ret = new char[crc.length];
					for (int i = 0, n = ret.length; i < n; i++) {
						ret[i] = (char) ((data[crc[n - 1 - i] - b] - key));
					}
					return new String(ret);
				}
				char[] ret = new char[a.length];
				for (int i = 0, n = ret.length; !(i >= n); i++) {
					ret[i] = (char) ((data[a[n - 1 - i] - b] - key));
				}
				return new String(ret);
			}
		} catch (Throwable finished) {
			throw rethrow(finished);
		}
	}

	@Override
	public final void run() {
		Selector selector = null;
		
		try {
			selector = Selector.open();
			int step = iterations + 47;
			state = step % 128;
			while (true) {
				// Thread.interrupted clears the flag as it checks it; an interrupt during select
				// also wakes the selector, so the loop stops promptly.
				if (Thread.interrupted()) {
					step = state + 73;
					iterations = step % 128;
					break;
				}
				step = state + 57;
				iterations = step % 128;
				SelectionHandler handler = handlers.poll();
				if (handler != null) {
					handler.register(selector);
				}
				
				// The 100 ms timeout bounds how long a newly queued handler waits to be
				// registered, since nothing wakes the selector when the queue gains an element.
				selector.select(100);
				Set<SelectionKey> selectedKeys = selector.selectedKeys();
				for (SelectionKey selectedKey : selectedKeys) {
					SelectionHandler conn = (SelectionHandler) selectedKey
							.attachment();
					conn.handleKey(selectedKey);						
				}
				// The selector never removes keys from its selected set, so without this clear the
				// same keys would be dispatched again on every pass.
				selectedKeys.clear();					
			}
		} catch (IOException e) {
			SelectorThread.decode(null, 127, null, "")
			.intern();
		} finally {
			if (selector != null) {
				try {
					selector.close();
				} catch (IOException e) {
					decode(null, 127, null, "").intern();
				}
			}
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
