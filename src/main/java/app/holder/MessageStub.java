/*
 * Has no state; its constructor takes an error code and keeps nothing.
 */
package app.holder;

public class MessageStub {
    public MessageStub(String error_code) {

    }
}
