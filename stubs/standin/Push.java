/*
 * Stand-in for push messaging: hands out one token per process and delivers the messages that a test
 * sends to the registered listener.
 */
package standin;

import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;
import java.util.function.Consumer;

public class Push {
    private static String token;
    private static Consumer<RemoteMessage> listener;

    public static synchronized String getToken() {
        if (token == null) {
            token = "push-" + UUID.randomUUID();
        }
        return token;
    }

    public static void setListener(Consumer<RemoteMessage> messageListener) {
        listener = messageListener;
    }

    public static void deliver(RemoteMessage message) {
        if (listener != null) listener.accept(message);
    }
}
