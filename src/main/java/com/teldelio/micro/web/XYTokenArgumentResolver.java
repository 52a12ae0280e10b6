/*
 * Supplies the value for controller method parameters annotated with XYTokenValue, taken from the
 * "xy-token" cookie. Spring calls supportsParameter to pick those parameters and then calls
 * resolveArgument, which asks resolveValue for the URL-decoded cookie text. A String parameter
 * receives that text as it is, and any other type receives the result of the XYTokenJwt parser. A
 * missing cookie on a required, non-Optional parameter raises MissingXYTokenException, and a parse
 * failure raises InvalidXYTokenException. The result is then converted to the declared type
 * through the WebDataBinder. The path helper and the parser are fields of the instance, so every
 * request handled by this resolver shares them.
 */
package com.teldelio.micro.web;

import com.teldelio.micro.data.web.InvalidXYTokenException;
import com.teldelio.micro.data.web.MissingXYTokenException;
import com.teldelio.micro.data.web.XYTokenValue;
import com.teldelio.micro.token.support.XYTokenJwt;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.core.MethodParameter;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.annotation.MethodArgumentConversionNotSupportedException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.util.UrlPathHelper;
import org.springframework.web.util.WebUtils;

public class XYTokenArgumentResolver implements HandlerMethodArgumentResolver {

    private static final Logger log = LoggerFactory.getLogger(XYTokenArgumentResolver.class);

    private UrlPathHelper urlPathHelper = new UrlPathHelper();

    private XYTokenJwt.Parser parser = new XYTokenJwt.Parser();

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(XYTokenValue.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, @Nullable ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
                                  @Nullable WebDataBinderFactory binderFactory) throws Exception {
        XYTokenValue annotation = parameter.getParameterAnnotation(XYTokenValue.class);
        // Spring only calls resolveArgument after supportsParameter returned true, so this
        // normally holds; if it fails, an IllegalStateException is thrown.
        Assert.state(annotation != null, "No XYTokenValue annotation");
        // The name is null when the class was compiled without parameter names. An empty string
        // then stands in as the binder object name and as the name in conversion exceptions.
        String name = parameter.getParameterName();
        if (name == null) {
            name = "";
        }
        // For an Optional<T> parameter this describes T, so the String check in resolveValue tests
        // the inner type: Optional<String> receives the raw cookie text.
        MethodParameter nestedParameter = parameter.nestedIfOptional();
        Object arg = resolveValue(nestedParameter, webRequest);
        if (arg == null) {
            // A null value is allowed through when required is false or the parameter is an
            // Optional.
            if (annotation.required() && !nestedParameter.isOptional()) {
                handleMissingValue(parameter);
            }
            // A primitive boolean cannot hold null, so it becomes false; every other type keeps
            // null.
            arg = handleNullValue(arg, nestedParameter.getNestedParameterType());
        }
        if (binderFactory != null) {
            WebDataBinder binder = binderFactory.createBinder(webRequest, null, name);
            try {
                // Conversion targets the outer declared type, not the nested one used for
                // resolving.
                arg = binder.convertIfNecessary(arg, parameter.getParameterType(), parameter);
            } catch (ConversionNotSupportedException ex) {
                throw new MethodArgumentConversionNotSupportedException(arg, ex.getRequiredType(),
                        name, parameter, ex.getCause());
            } catch (TypeMismatchException ex) {
                throw new MethodArgumentTypeMismatchException(arg, ex.getRequiredType(),
                        name, parameter, ex.getCause());
            }
        }
        return arg;
    }

    /**
     * Always throws; the void return exists only so the caller reads as a plain statement.
     */
    private void handleMissingValue(MethodParameter parameter) throws MissingXYTokenException {
        throw new MissingXYTokenException(parameter);
    }

    @Nullable
    private Object handleNullValue(@Nullable Object value, Class<?> paramType) {
        if (value == null && Boolean.TYPE.equals(paramType)) {
            return Boolean.FALSE;
        }
        return value;
    }

    @Nullable
    private Object resolveValue(MethodParameter parameter, NativeWebRequest webRequest) throws InvalidXYTokenException {
        HttpServletRequest servletRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        Assert.state(servletRequest != null, "No HttpServletRequest");
        // No cookie yields null, which resolveArgument treats as a missing token.
        Cookie cookieValue = WebUtils.getCookie(servletRequest, "xy-token");
        if (cookieValue == null) {
            return null;
        }

        // The cookie value is URL-decoded using the request's encoding, so for example "%3D"
        // becomes "=".
        String xyTokenString = urlPathHelper.decodeRequestString(servletRequest, cookieValue.getValue());

        // String is final, so only parameters declared as String (or Optional<String>) skip
        // parsing; Object or CharSequence parameters get the parsed token.
        if (String.class.isAssignableFrom(parameter.getNestedParameterType())) {
            return xyTokenString;
        }

        // Any exception from parsing, checked or runtime, is logged with its stack trace. It is
        // then turned into InvalidXYTokenException, which the error advice maps to
        // XYTOKEN_INVALID.
        try {
            return parser.parse(xyTokenString);

        } catch (Exception e) {
            log.warn("token parse  exception", e);
            throw new InvalidXYTokenException(parameter);
        }
    }
}
