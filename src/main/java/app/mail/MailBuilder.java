/*
 * Collects mail settings on one MailMessage through chained setters, validates it, and hands it
 * with the optional listener to a new MailSender. Every setter writes straight into the shared
 * message, so the last call for a field wins, and send passes that same instance each time it is
 * called.
 */
package app.mail;

import android.text.TextUtils;

public class MailBuilder {

    private MailMessage message;
    private MailListener listener;

    public MailBuilder() {
        message = new MailMessage();
    }

    public MailBuilder setFrom(String from) {
        message.setFrom(from);
        return this;
    }

    public MailBuilder setCc(String cc) {
        message.setCc(cc);
        return this;
    }

    public MailBuilder setHost(String host) {
        message.setHost(host);
        return this;
    }

    public MailBuilder setSenderName(String name) {
        message.setSenderName(name);
        return this;
    }

    public MailBuilder setTo(String to) {
        message.setTo(to);
        return this;
    }

    public MailBuilder setSubject(String subject) {
        message.setSubject(subject);
        return this;
    }

    public MailBuilder setBody(String body) {
        message.setBody(body);
        return this;
    }

    public MailBuilder setPassword(String password) {
        message.setPassword(password);
        return this;
    }

    public MailBuilder setPort(int port) {
        message.setPort(port);
        return this;
    }

    public MailBuilder setDebug(boolean debug) {
        message.setDebug(debug);
        return this;
    }

    public MailBuilder setListener(MailListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Validation runs before MailSender is created, so a missing sender, authorization code or
     * recipient throws here and no sender is built.
     */
    public void send() {
        new MailSender(validate(message), listener);
    }

    // Requires sender, authorization code and recipient; fills defaults for the rest.
    private MailMessage validate(MailMessage message) {
        // The message is edited in place, so the filled defaults stay on this builder for any
        // later send.
        if (message != null) {
            if (TextUtils.isEmpty(message.getFrom())) {
                // TextUtils.isEmpty treats null and "" alike, so an empty string fails the same
                // way as an unset field.
                throw new NullPointerException("From address can't be null");
            }
            if (TextUtils.isEmpty(message.getPassword())) {
                throw new NullPointerException(
                    "Authorization code can't be null");
            }
            if (TextUtils.isEmpty(message.getTo())) {
                throw new NullPointerException("To address can't be null");
            }
            if (TextUtils.isEmpty(message.getSubject())) {
                message.setSubject("Test");
            }
            if (TextUtils.isEmpty(message.getBody())) {
                message.setBody("This is a test");
            }
            if (TextUtils.isEmpty(message.getSenderName())) {
                message.setSenderName("test");
            }
        }
        return message;
    }
}
