package app.mail;

import android.os.Handler;
import android.os.Looper;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one message over SMTP on a background thread as soon as it is built, and reports to the
 * listener on the main thread. The system properties mail.smtp.host / mail.smtp.port, when set,
 * point it at another server than the message's host and port (runs and tests use a local one).
 */
public class MailSender {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MailSender(MailMessage message, MailListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> {
            try {
                Properties properties = new Properties();
                properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", message.getHost()));
                properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", String.valueOf(message.getPort())));
                properties.put("mail.smtp.auth", "true");
                properties.put("mail.smtp.starttls.enable", "true");
                Session session = Session.getInstance(properties,
                        new SmtpAuthenticator(message.getFrom(), message.getPassword()));
                session.setDebug(message.isDebug());
                MimeMessage mime = new MimeMessage(session);
                mime.setFrom(new InternetAddress(message.getFrom(), message.getSenderName()));
                mime.setRecipients(Message.RecipientType.TO, InternetAddress.parse(message.getTo()));
                mime.setSubject(message.getSubject());
                mime.setContent(message.getBody(), "text/html;charset=UTF-8");
                Transport.send(mime);
                if (listener != null) {
                    handler.post(listener::onFinish);
                }
            } catch (Exception e) {
                if (listener != null) {
                    handler.post(() -> listener.onFailure(e.getMessage()));
                }
            }
        }).start();
    }
}
