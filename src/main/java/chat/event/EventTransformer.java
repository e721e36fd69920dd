/*
 * Callback interface that takes one Event to send onward.
 */
package chat.event;

public interface EventTransformer {
    void send(Event event);
}
