/*
 * Robolectric tests of EventsProxy's Java side. Senders turn typed data into one text line for
 * UnityPlayer, receive parses a line and dispatches it to listeners, and Message serialises data
 * of every kind and reads it back. Outgoing lines are read from UnityPlayer.sentMessages, which is
 * static and therefore cleared before each test.
 */
package com.melvevel.unity.eventsproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melvevel.unity.eventsproxy.EventsProxy.IEventsSender;
import com.melvevel.unity.eventsproxy.EventsProxy.OnEventReceiveListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventsProxyTest {

	@Before
	public void clearUnity() {
		UnityPlayer.sentMessages.clear();
	}

	/**
	 * Every call must target the Receive method of the EventsProxy object. Only the text lines are
	 * kept.
	 */
	private static List<String> sentToReceive() {
		List<String> messages = new ArrayList<String>();
		for (String[] call : UnityPlayer.sentMessages) {
			assertEquals(Arrays.asList("EventsProxy", "Receive"), Arrays.asList(call[0], call[1]));
			messages.add(call[2]);
		}
		return messages;
	}

	@Test
	public void senderHandsEachKindOfDataToUnity() {
		IEventsSender sender = EventsProxy.getEventsSender("h");
		sender.send("s", "text");
		sender.send("a", new String[] { "x y", "z" });
		sender.send("i", 5);
		sender.send("l", 6L);
		sender.send("f", 1.5f);
		sender.send("b", true);
		// Takes keys and values alternately. The map overload below gives the same line.
		sender.sendParameters("p", new String[] { "k", "v" });
		sender.send("m", Collections.singletonMap("k", "v"));
		// Each line has the form handler;message;type;data. Array items, keys and values are
		// URL-encoded and each is followed by &, so "x y" becomes "x+y" and every list ends with
		// &.
		assertEquals(Arrays.asList("h;s;STRING;text", "h;a;STRINGS_ARRAY;x+y&z&", "h;i;INT;5", "h;l;LONG;6",
				"h;f;FLOAT;1.5", "h;b;BOOL;true", "h;p;PARAMETERS;k&v&", "h;m;PARAMETERS;k&v&"), sentToReceive());
	}

	@Test
	public void receiveCallsHandlerListenersThenGlobalOnesUntilUnregistered() {
		final List<String> calls = new ArrayList<String>();
		OnEventReceiveListener handler = (message, sender) -> {
			calls.add("handler " + message.getMessageId());
			// A reply sent from inside a listener goes out under the same handler, h.
			sender.send("pong", message.getData());
		};
		OnEventReceiveListener global = (message, sender) -> calls.add("global " + message.getHandlerId());
		OnEventReceiveListener other = (message, sender) -> calls.add("other");
		EventsProxy.registerListener("h", handler);
		EventsProxy.registerListener(global);
		EventsProxy.registerListener("o", other);

		EventsProxy.receive("h;ping;STRING;hi");
		// The handler's own listener runs before the global one, and the listener for o is not
		// called.
		assertEquals(Arrays.asList("handler ping", "global h"), calls);
		assertEquals(Arrays.asList("h;pong;STRING;hi"), sentToReceive());

		calls.clear();
		EventsProxy.unregisterListener("h", handler);
		EventsProxy.unregisterListener(global);
		EventsProxy.unregisterListeners("o");
		EventsProxy.receive("h;ping;STRING;hi");
		EventsProxy.receive("o;ping;STRING;hi");
		// Nothing runs any more, whether the listeners were removed one at a time or all at once
		// for a handler.
		assertEquals(Arrays.asList(), calls);

		EventsProxy.registerListener("s", new OnEventReceiveListener() {
			@Override
			public void onReceive(Message message, IEventsSender sender) {
				calls.add("once");
				// A listener unregistering itself during dispatch does not stop the next listener
				// from running.
				EventsProxy.unregisterListener("s", this);
			}
		});
		EventsProxy.registerListener("s", other);
		EventsProxy.receive("s;ping;STRING;hi");
		EventsProxy.receive("s;ping;STRING;hi");
		// The first line reaches both listeners; the second reaches only other.
		assertEquals(Arrays.asList("once", "other", "other"), calls);
	}

	private static Message roundTrip(Message message) {
		return Message.deserialize(message.serialize());
	}

	@Test
	public void messageKeepsEachKindOfDataThroughSerialization() {
		Message message = new Message("h", "m");
		message.setData("a;b");
		// A ; inside string data survives the round trip.
		assertEquals("a;b", roundTrip(message).getData());
		message.setData(new String[] { "a b", "c&d", "e;f" });
		assertArrayEquals(new String[] { "a b", "c&d", "e;f" }, roundTrip(message).getDataStrings());
		message.setData(new String[] { "a", "" });
		// A trailing empty item and an empty array both come back intact.
		assertArrayEquals(new String[] { "a", "" }, roundTrip(message).getDataStrings());
		message.setData(new String[0]);
		assertArrayEquals(new String[0], roundTrip(message).getDataStrings());
		Map<String, String> parameters = new HashMap<String, String>();
		// Keys and values containing ;, & and spaces survive the round trip.
		parameters.put("k;1", "v&2 3");
		parameters.put("k2", "v2");
		message.setDataParameters(parameters);
		assertEquals(Message.EDataType.PARAMETERS, roundTrip(message).getDataType());
		assertEquals(parameters, roundTrip(message).getDataParameters());
		message.setData(-7);
		assertEquals(-7, roundTrip(message).getDataInt());
		// 1L << 40 needs more than 32 bits, so this checks that LONG data is not cut down to an
		// int.
		message.setData(1L << 40);
		assertEquals(1L << 40, roundTrip(message).getDataLong());
		message.setData(2.5f);
		assertEquals(2.5f, roundTrip(message).getDataFloat(), 0f);
		message.setData(true);
		assertEquals(true, roundTrip(message).getDataBoolean());
	}

}
