package chat.event;

public interface TransportFactory {
    /**
     * Returns the EventTransformer through which events for the given name are sent.
     */
    EventTransformer create(
            String name,
            Class option,
            ApiResult encoder,
            TransportOptions options);
}
