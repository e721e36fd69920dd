/*
 * Builds an EventTransformer from a name, a Class, a datatransport Encoding and a datatransport
 * Transformer.
 */
package chat.event;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;

public interface TransportFactory {
    EventTransformer create(
            String name,
            Class option,
            Encoding encoder,
            Transformer options);
}
