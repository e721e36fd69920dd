package model;

/** Marks a subscribed member whose connection stats came back (MultiCallActivity.pendingCalls). */
public final class SubscriberStats {
}
