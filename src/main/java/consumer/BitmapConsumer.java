package consumer;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Receives a decoded picture from a stream of Objects.
 */
public interface BitmapConsumer extends Consumer<Object> {
}
