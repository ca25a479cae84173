/*
 * Stand-in for Firebase messaging's RemoteMessage (not served as a plain jar): a message with an
 * optional notification title and body.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
    public static class Notification {
        private final String title;
        private final String body;

        /**
         * A public constructor taking title and body exists in this stub; Firebase's Notification
         * offers none and is filled from a received message.
         */
        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;

    /**
     * Built here from a Notification, where Firebase's public constructor takes a Bundle.
     */
    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
