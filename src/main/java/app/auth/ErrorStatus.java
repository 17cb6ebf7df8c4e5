/*
 * Mutable pair of an integer code and message used as a status.
 */
package app.auth;

public class ErrorStatus {
    public int code = 0;
    public String message = "";

    public ErrorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
