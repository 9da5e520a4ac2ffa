// Stand-in for io.rong.imlib.RongIMClient (RongCloud IMLib, not served): the callback and status types.
// No IM service is reachable here: a connect answers RC_NET_UNAVAILABLE.
package io.rong.imlib;

public class RongIMClient {

    public enum ConnectionErrorCode {
        /**
         * Only three of IMLib's many connection error codes are defined here.
         */
        RC_NET_UNAVAILABLE(30002), RC_CONN_TOKEN_INCORRECT(31004), RC_CONN_USER_BLOCKED(31009);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode connectionErrorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, CONN_USER_BLOCKED, SIGN_OUT, SUSPEND, TIMEOUT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }
}
