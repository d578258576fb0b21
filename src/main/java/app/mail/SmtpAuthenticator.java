/*
 * Supplies a fixed user name and password to JavaMail, which calls getPasswordAuthentication when
 * a server asks for login; each call builds a new PasswordAuthentication from the stored values.
 */
package app.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class SmtpAuthenticator extends Authenticator {

    private String username;
    private String password;

    public SmtpAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(this.username, this.password);
    }
}
