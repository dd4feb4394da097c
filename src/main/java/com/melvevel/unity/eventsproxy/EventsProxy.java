/*
 * A static message hub between Java code and the Unity side. Outgoing messages are serialized and
 * handed to UnityPlayer.UnitySendMessage. Incoming strings enter through receive, are parsed into
 * Message objects and are passed first to the listeners registered for the message's handler id,
 * then to the global ones. Senders and listener lists live in static maps keyed by handler id and
 * shared by every caller, and each sender stamps its handler id on every message it builds.
 */
package com.melvevel.unity.eventsproxy;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventsProxy {

    /**
     * Holds one sender per handler id, created by getEventsSender on first request and reused
     * afterwards.
     */
    private static HashMap<String, IEventsSender> senders = new HashMap<String, IEventsSender>();
    /**
     * Listeners for each handler id, in registration order; a listener added twice is called
     * twice.
     */
    private static HashMap<String, List<OnEventReceiveListener>> listeners = new HashMap<String, List<OnEventReceiveListener>>();
    /**
     * Called for every received message, after the listeners of the message's own handler.
     */
    private static ArrayList<OnEventReceiveListener> globalListeners = new ArrayList<OnEventReceiveListener>();

    /**
     * Receives the parsed message and the sender for its handler id, so replies go to that
     * handler.
     */
    public interface OnEventReceiveListener {
        public void onReceive(Message message, IEventsSender sender);
    }

    /**
     * Each method builds one message with the given id and a typed payload, and sends it right
     * away.
     */
    public interface IEventsSender {
        void send(String messageId, String data);
        void send(String messageId, String[] values);
        void sendParameters(String messageId, String[] values);
        void send(String messageId, Map<String, String> values);
        void send(String messageId, int data);
        void send(String messageId, long data);
        void send(String messageId, float data);
        void send(String messageId, boolean data);
    }

    private static class EventsSender implements IEventsSender {

        /**
         * Handler id placed on each message this sender creates.
         */
        private String handlerId;

        public EventsSender(String handlerId) {
            this.handlerId = handlerId;
        }

        protected Message createMessage(String messageId) {
            return new Message(handlerId, messageId);
        }

        @Override
        public void send(String messageId, String data) {
            Message message = createMessage(messageId);
            message.setData(data);
            EventsProxy.send(message);
        }

        @Override
        public void send(String messageId, String[] values) {
            Message message = createMessage(messageId);
            message.setData(values);
            EventsProxy.send(message);
        }

        @Override
        public void send(String messageId, int data) {
            Message message = createMessage(messageId);
            message.setData(data);
            EventsProxy.send(message);
        }

        @Override
        public void send(String messageId, long data) {
            Message message = createMessage(messageId);
            message.setData(data);
            EventsProxy.send(message);
        }

        @Override
        public void send(String messageId, float data) {
            Message message = createMessage(messageId);
            message.setData(data);
            EventsProxy.send(message);
        }

        @Override
        public void send(String messageId, boolean data) {
            Message message = createMessage(messageId);
            message.setData(data);
            EventsProxy.send(message);
        }

        @Override
        public void sendParameters(String messageId, String[] values) {
            // The strings alternate as key and value, for example {"a","1","b","2"}.
            Message message = createMessage(messageId);
            message.setDataParameters(values);
            EventsProxy.send(message);
        }

        @Override
        public void send(String messageId, Map<String, String> values) {
            // Pairs follow the map's key iteration order.
            Message message = createMessage(messageId);
            message.setDataParameters(values);
            EventsProxy.send(message);
        }
    }

    public static void send(Message message) {
        // The serialized form is handlerId;messageId;TYPE;data.
        sendMessage(message.serialize());
    }

    private static void sendMessage(String message) {
        Log.i("EventsProxy", "SEND: " + message);
        // Calls the Receive method of the Unity object named EventsProxy with the serialized text.
        UnityPlayer.UnitySendMessage("EventsProxy", "Receive", message);
    }

    /**
     * Entry point for serialized messages arriving from outside, in the form that
     * Message.deserialize reads.
     */
    public static void receive(String serialized) {
        processReceivedEvent(serialized);
    }

    /**
     * Listeners for the message's handler id run first, then global listeners. Each gets the
     * sender bound to that handler id, so replies go back to the same handler. The lists are
     * copied first, so a listener may register or unregister listeners while it is called.
     */
    private static void processReceivedEvent(String serialized) {
        Log.i("EventsProxy", "RECEIVE: " + serialized);

        // A string with fewer than four ';'-separated parts, or an unknown type name, makes
        // deserialize throw here before any listener runs.
        Message message = Message.deserialize(serialized);
        if (listeners.containsKey(message.getHandlerId())) {
            for (OnEventReceiveListener listener : new ArrayList<OnEventReceiveListener>(listeners.get(message.getHandlerId()))) {
                listener.onReceive(message, getEventsSender(message.getHandlerId()));
            }
        }

        for (OnEventReceiveListener listener : new ArrayList<OnEventReceiveListener>(globalListeners)) {
            listener.onReceive(message, getEventsSender(message.getHandlerId()));
        }
    }

    public static IEventsSender getEventsSender(String handlerId) {
        // Created lazily, so the same instance comes back for a given id every time.
        if (!senders.containsKey(handlerId)) senders.put(handlerId, new EventsSender(handlerId));
        return senders.get(handlerId);
    }

    public static void registerListener(String handlerId, OnEventReceiveListener listener) {
        if (!listeners.containsKey(handlerId)) listeners.put(handlerId, new ArrayList<OnEventReceiveListener>());
        // There is no duplicate check here.
        listeners.get(handlerId).add(listener);
    }

    public static void unregisterListeners(String handlerId) {
        // Drops every listener of that handler id at once; global listeners stay.
        listeners.remove(handlerId);
    }

    public static void unregisterListener(String handlerId, OnEventReceiveListener listener) {
        // Removes one occurrence; ids with no listeners are ignored.
        if (listeners.containsKey(handlerId)) listeners.get(handlerId).remove(listener);
    }

    public static void registerListener(OnEventReceiveListener listener) {
        globalListeners.add(listener);
    }

    public static void unregisterListener(OnEventReceiveListener listener) {
        // Removes only the first matching entry.
        globalListeners.remove(listener);
    }

}
