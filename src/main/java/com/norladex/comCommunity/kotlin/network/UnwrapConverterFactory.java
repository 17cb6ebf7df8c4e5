/*
 * Makes Retrofit decode every response body as BaseResponse of the declared type through the
 * wrapped Gson factory, then passes the result through WrappedResponseBodyConverter.
 */
package com.norladex.comCommunity.kotlin.network;

public class UnwrapConverterFactory extends retrofit2.Converter.Factory {
    public retrofit2.converter.gson.GsonConverterFactory factory;
    public UnwrapConverterFactory(retrofit2.converter.gson.GsonConverterFactory factory) {
        this.factory = factory;
    }

    @Override
    public retrofit2.Converter<okhttp3.ResponseBody, ?> responseBodyConverter(final java.lang.reflect.Type type, java.lang.annotation.Annotation[] annotations, retrofit2.Retrofit retrofit) {
        // Builds the type BaseResponse<T> by hand for the requested type: a service method
        // declared to return Foo is parsed as BaseResponse<Foo>, and no owner type is reported.
        java.lang.reflect.ParameterizedType baseResponseType = new java.lang.reflect.ParameterizedType() {
            @Override
            public java.lang.reflect.Type[] getActualTypeArguments() {
                return new java.lang.reflect.Type[]{type};    //generic inject here
            }

            @Override
            public java.lang.reflect.Type getOwnerType() {
                return null;
            }

            @Override
            public java.lang.reflect.Type getRawType() {
                return com.norladex.comCommunity.kotlin.network.BaseResponse.class;  //your base response raw class type
            }
        };

        retrofit2.Converter<okhttp3.ResponseBody, ?> converter = factory.responseBodyConverter(baseResponseType, annotations, retrofit);
        // The wrapper still yields the whole BaseResponse, not just its payload; it only adds the
        // null check.
        return new com.norladex.comCommunity.kotlin.network.WrappedResponseBodyConverter(converter);
    }
}
