/*
 * Delegates parsing to the Gson-built converter and returns its BaseResponse unchanged, except
 * that a null result becomes an AppClientException with code 9 and a fixed user-facing message, so
 * callers never receive a null response.
 */
package com.norladex.comCommunity.kotlin.network;

public class WrappedResponseBodyConverter<T> implements retrofit2.Converter<okhttp3.ResponseBody, BaseResponse<T>> {
    public retrofit2.Converter<okhttp3.ResponseBody, BaseResponse<T>> converter;

    public WrappedResponseBodyConverter(retrofit2.Converter<okhttp3.ResponseBody, BaseResponse<T>> converter) {
        this.converter = converter;
    }

    @Override
    public BaseResponse<T> convert(okhttp3.ResponseBody responseBody) throws java.io.IOException {
        BaseResponse<T> baseResponse = converter.convert(responseBody);
        if (baseResponse == null)
            throw new AppClientException(9, "發生錯誤，請稍後再試", "");

        return baseResponse;
    }
}
