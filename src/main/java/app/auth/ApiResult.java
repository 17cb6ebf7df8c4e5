/*
 * Holds a success flag and a message; the no-arg constructor defaults to failure with an empty
 * message.
 */
package app.auth;

public class ApiResult {
    public boolean success;
    public String message;

    public ApiResult() {
        success = false;
        message = "";
    }
    public ApiResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
