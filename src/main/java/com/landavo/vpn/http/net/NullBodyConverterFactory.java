/*
 * Retrofit converter factory that wraps whichever converter comes next for the same type, so an
 * empty response body becomes null instead of reaching that converter. It must be registered
 * before the converter it wraps, because nextResponseBodyConverter only looks at factories added
 * after this one.
 */
package com.landavo.vpn.http.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullBodyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // When value.contentLength() reports 0 the converter returns null without calling the
                // delegate; any other value is passed through unchanged.
                if (value.contentLength() == 0) {
                    // A length of -1 (unknown, as with chunked responses) is not treated as empty
                    // and goes to the delegate.
                    return null;
                } else {
                    return delegate.convert(value);
                }
            }
        };
    }
}
