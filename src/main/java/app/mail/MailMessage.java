/*
 * Package-private holder of one mail's settings, filled by MailBuilder's setters and read back
 * through the getters. Unset strings stay null, port stays 0 and debug stays false. MailBuilder's
 * validation replaces an empty subject, body or sender name with defaults before the message goes
 * to MailSender.
 */
package app.mail;

class MailMessage {
    private String from;
    private String senderName;
    private String to;
    private String cc;
    private String host;
    private String subject;
    private String body;
    private String[] attachments;
    /**
     * password carries the value that MailBuilder's check calls the authorization code.
     */
    private String password;
    /**
     * port is a primitive, so an unset port reads 0 rather than null.
     */
    private int port;
    private boolean debug;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public String getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public void setSenderName(String name) {
        senderName = name;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isDebug() {
        return debug;
    }

    public String[] getAttachments() {
        return attachments;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCc() {
        return cc;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
