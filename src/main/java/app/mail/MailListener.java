/*
 * Declares callbacks for a send's start, a failure with a message, and its finish.
 */
package app.mail;

public interface MailListener {
    void onStart();

    void onFailure(String message);

    void onFinish();
}
