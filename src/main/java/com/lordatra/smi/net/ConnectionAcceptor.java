/*
 * Accepts incoming connections for a selector loop and places one ClientConnection handler for
 * each accepted channel on a handler queue. register puts the server channel into non-blocking
 * mode and registers it for OP_ACCEPT with this object as the key's attachment, so the loop can
 * route ready keys back to handleKey. SelectorThread polls a queue of the same type and calls
 * register on each handler it takes. register must therefore run before any accept can happen.
 */
package com.lordatra.smi.net;

import com.lordatra.smi.config.SdAvailabilityChecker;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Queue;

/**
 * Accepts connections on a server channel and queues a handler for each one.
 */
final class ConnectionAcceptor implements SelectionHandler {

	private final ServerSocketChannel serverChannel;
	/**
	 * Receives one ClientConnection per accepted channel; nothing in this class removes entries
	 * from it.
	 */
	private final Queue<SelectionHandler> pending;
	private SdAvailabilityChecker context;

	private static char[] data;
	private static int counter = 1;
	private static int state = 0;

	static {
		initData();
		decode("", new int[]{}, false).intern();
		int step = counter + 43;
		state = step % 128;
	}

	public ConnectionAcceptor(Queue<SelectionHandler> queue, SdAvailabilityChecker context, ServerSocketChannel channel) {
		this.context = context;
		this.pending = queue;
		this.serverChannel = channel;
	}

	// Decodes a slice of the data table described by crc: offset, length, subtrahend, rotation.
	private static String decode(String text, int[] crc, boolean reverse) {
		if (data.length == 0) return ""; // emptied data: strings read as ""
		try {
			byte[] bytes = null;
			if (text != null) {
				bytes = text.getBytes("");
				int step = counter + 121;
				state = step % 128;
			}

			int offset = crc[0];
			int length = crc[1];
			int increment = crc[3];

			char[] out = new char[length];

			char modulo;

			System.arraycopy(data, offset, out, 0, length);
			if (bytes != null) {
				modulo = 0;
				int step = state + 77;
				counter = step % 128;
				char[] tmp = new char[length];

				// Each char is doubled, possibly plus one depending on the matching key byte, and
				// then reduced by the previous output char, so every result chains on the one
				// before; e.g. out {5, 7} without the plus-one gives 10, then 14 - 10 = 4.
				for (int i = 0; i < length; i++) {
					step = state + 1;
					counter = step % 128;
					if (step % 2 != 0 ? bytes[i] != 1 : bytes[i] != 0) {
						tmp[i] = (char) ((out[i] << 1) - modulo);
					} else {
						tmp[i] = (char) (((out[i] << 1) + 1) - modulo);
					}
					modulo = tmp[i];
					step = state + 7;
					counter = step % 128;
				}

				out = tmp;
			}

			if (increment > 0) {
				int step = counter + 57;
				state = step % 128;
				char[] tmp;
				if (step % 2 != 0) {
					tmp = new char[length];
					System.arraycopy(out, 0, tmp, 1, length);
					System.arraycopy(tmp, 0, out, length >> increment, increment);
					System.arraycopy(tmp, increment, out, 0,
							length * increment);
		        } else {
					// Rotates left by increment: the first increment chars move to the end and the
					// rest shift forward, e.g. abcde with increment 2 becomes cdeab.
					tmp = new char[length];
					System.arraycopy(out, 0, tmp, 0, length);
					System.arraycopy(tmp, 0, out, length - increment,  increment);					
		        	System.arraycopy(tmp, increment, out, 0, length - increment);
		        }
			}

			// Reversal runs after the rotation, and the two steps do not commute, so their order
			// matters.
			if (reverse) {
				char[] tmp = new char[length];

				for (int i = 0; i < length; i++) {
					tmp[i] = out[length - i - 1];
				}

				out = tmp;
			}

			if (crc[2] > 0) {
				for (int i = 0; i < length; i++) {
					int step = counter + 23;
					state = step % 128;
					out[i] -= crc[2];
				}
			}

			return new String(out);
		} catch (Throwable finished) {
			// Any failure, checked or not, leaves the method unchanged through rethrow.
			throw rethrow(finished);
		}
	}

	/**
	 * Runs first in the static initializer so that decode never sees a null table.
	 */
	static void initData() {
		data = new char[]{};
	}

	/**
	 * Both branches store the same value, so the context is replaced whatever the counter parity
	 * is.
	 */
	public final void setContext(SdAvailabilityChecker context) {
	    int step = state + 23;
	    counter = step % 128;	    
	    if(step % 2 != 0) {
	        this.context = context;
	    } else {
			this.context = context;
	    }
	}

	@Override
	public final void handleKey(SelectionKey key) {		
		int step = counter + 47;
		state = step % 128;
		
		// Invalid keys are ignored, and only acceptable keys lead to an accept.
		if (key.isValid()) {
			step = counter + 103;
			state = step % 128;
			if (step % 2 != 0 ? key.isAcceptable() : key.isAcceptable()) {
				try {
					// Accepts through the key's own channel rather than the serverChannel field.
					SocketChannel channel = ((ServerSocketChannel) key.channel())
							.accept();
					ClientConnection cc = new ClientConnection(channel);
					pending.add(cc);

				} catch (Exception e) {
					decode("", new int[]{}, false).intern();
					return;
				}
				step = counter + 79;
				state = step % 128;
				return;
			}
		}
	}

	@Override
	public final void register(Selector selector) {	
	        int step = state + 117;
	        counter = step % 128;		
		try {
			// Non-blocking mode must be set first, because registering a blocking channel with a
			// selector throws IllegalBlockingModeException.
			serverChannel.configureBlocking(false);
			serverChannel.register(selector, SelectionKey.OP_ACCEPT, this);
		} catch (IOException e) {
			decode("", new int[]{}, false).intern();
			return;
		}
		step = counter + 21;
		state = step % 128;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable propagates unchanged; the RuntimeException
		// return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	private int superHashCode() {
		return super.hashCode();
	}

}
