/*
 * Wraps response bodies written by Spring MVC's Jackson converters in a Return envelope. supports
 * decides which handlers qualify, and beforeBodyWrite leaves a body that is already a Return
 * alone.
 */
package com.teldelio.micro.web.mvc;

import com.teldelio.micro.message.Return;
import com.teldelio.micro.message.Returns;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.AbstractJackson2HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * Wraps each JSON response body in {@code Returns.ok(body)}; a Return is left as it is, and so
 * are the methods and classes marked {@link IgnoreReturnResponse}.
 */
@RestControllerAdvice
public class ReturnResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Only Jackson converters qualify, so a String body written by StringHttpMessageConverter
        // goes out without the envelope.
        return AbstractJackson2HttpMessageConverter.class.isAssignableFrom(converterType)
                && !returnType.hasMethodAnnotation(IgnoreReturnResponse.class)
                && !returnType.getContainingClass().isAnnotationPresent(IgnoreReturnResponse.class);
    }

    @Override
    public Object beforeBodyWrite(@Nullable Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType,
                                  ServerHttpRequest request, ServerHttpResponse response) {
        if (body instanceof Return) {
            // A body that is already a Return, such as one from ErrorException.toReturn, would
            // otherwise be wrapped twice.
            return body;
        }
        // A null body is wrapped too: it is passed to Returns.ok as null.
        return Returns.ok(body);
    }
}
