// Stand-in for Flutter's io.flutter.plugin.common.StandardMessageCodec: values pass as they are, nothing is encoded.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
