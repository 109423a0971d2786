/*
 * Stand-in for CommonsWare's SimpleBus (cwac-bus), which no package registry serves: only the
 * members the project's WebImageCache and MapView use.
 */
package com.commonsware.cwac.bus;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every message sent to each registered receiver, on the sender's thread.
 */
public class SimpleBus {
	public interface Receiver {
		void onReceive(Bundle message);
	}

	private final List<Receiver> receivers = new CopyOnWriteArrayList<Receiver>();

	public void register(Receiver receiver) {
		receivers.add(receiver);
	}

	public void send(Bundle message) {
		for (Receiver r : receivers) {
			r.onReceive(message);
		}
	}
}
