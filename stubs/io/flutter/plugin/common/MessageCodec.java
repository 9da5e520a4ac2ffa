// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec (values pass as they are).
package io.flutter.plugin.common;

/**
 * This declares no methods; Flutter's codec has encodeMessage and decodeMessage.
 */
public interface MessageCodec<T> {
}
