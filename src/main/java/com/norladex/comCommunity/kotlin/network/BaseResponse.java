package com.norladex.comCommunity.kotlin.network;

/**
 * The server's envelope around every Retrofit answer (parsed by Gson through UnwrapConverterFactory).
 */
public class BaseResponse<T> {
    public boolean isSuccess;
    public T result;
    public int errorCode;
    public String errorMessage = "";
    public String errorData = "";

    public boolean isSuccess() {
        return isSuccess;
    }
}
