/*
 * Maps exceptions raised while handling web requests to Return response bodies through
 * ExceptionHandler methods. A subclass implements errorOfCode, which looks up an IErrorOwner by
 * code. Validation messages are treated as such codes: errorOfMessage tries the lookup and falls
 * back to a given default whenever it throws, and the bind-result and constraint handlers attach
 * the offending field or property name to the Return. The other handlers log the request details
 * at warn and return a fixed StandardErrors entry. Spring picks the handler with the closest
 * exception type, so the Exception handler only catches what no other handler matches.
 */
package com.teldelio.micro.web.bind;

import com.teldelio.micro.data.web.InvalidXYTokenException;
import com.teldelio.micro.data.web.MissingXYTokenException;
import com.teldelio.micro.message.ErrorException;
import com.teldelio.micro.message.IErrorOwner;
import com.teldelio.micro.message.Return;
import com.teldelio.micro.message.StandardErrors;

import feign.Request;
import feign.RetryableException;

import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.UnsatisfiedServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

/**
 * The class carries no advice annotation itself; its handlers take effect through a concrete
 * subclass that supplies errorOfCode.
 */
@SuppressWarnings("unused")
abstract
public class AbstractErrorControllerAdvice {

    private static final Logger log = LoggerFactory.getLogger(AbstractErrorControllerAdvice.class);

    /**
     * 返回code 对应的异常信息 需要实现类进行注册
     *
     * @param code code
     * @return error owner
     */
    public abstract IErrorOwner errorOfCode(String code) throws Throwable;

    /**
     * 根据消息进行路由  找到 对应的 error 如果未找到 返回默认
     *
     * @param message      消息
     * @param defaultError 默认 错误
     * @return 错误信息
     */
    protected IErrorOwner errorOfMessage(String message, IErrorOwner defaultError) {
        // Any Throwable from the lookup counts as "no match". For example, a message with no
        // registered code yields the default, such as PARAMETER_BAD.
        try {
            return errorOfCode(message);

        } catch (Throwable e) {
            // Each unmatched message is logged at warn with its stack trace, so unregistered
            // validation messages show up in the logs.
            log.warn("not match error message: ", e);

            return defaultError;
        }
    }

    /**
     * 根据消息进行路由  找到 对应的 return 如果未找到 返回默认
     *
     * @param message      消息
     * @param defaultError 默认 错误
     * @return Return
     */
    protected Return returnOfMessage(String message, IErrorOwner defaultError) {
        return errorOfMessage(message, defaultError).toReturn();
    }


    /**
     * 根据消息进行路由  找到 对应的 return 如果未找到 返回默认
     *
     * @param message 消息
     * @return Return
     */
    protected Return returnOfMessage(String message) {
        // Messages that match no registered code become UNKNOWN_ERROR.
        return returnOfMessage(message, StandardErrors.UNKNOWN_ERROR);
    }

    @ExceptionHandler(ConstraintViolationException.class)
    @ResponseBody
    public Return constraintViolationException(ConstraintViolationException cve) {

        // Only one violation is reported even when several exist. A Set has no defined order in
        // general, so which one is reported can vary between runs.
        Set<ConstraintViolation<?>> cvs = cve.getConstraintViolations();

        Iterator<ConstraintViolation<?>> cvIterator = cvs.iterator();

        ConstraintViolation<?> cs = cvIterator.next();

        //根据message 定位异常  没有找到按错误参数处理
        String message = cs.getMessage();

        // The property path, for example "method.parameter" for method validation, is passed to
        // the Return as detail.
        return errorOfMessage(message, StandardErrors.PARAMETER_BAD).toReturn(cs.getPropertyPath().toString());
    }

    /**
     * 根据{@code BindingResult} 获取属性{@code FieldError } 并进行异常路由
     *
     * @param bindingResult bindingResult
     * @return return
     */
    @SuppressWarnings("WeakerAccess")
    protected Return returnOfBindResult(BindingResult bindingResult) {
        // getFieldError returns only the first field error, so only one field is reported per
        // request.
        FieldError fieldError = bindingResult.getFieldError();

        log.warn("returnOfBindResult: Field Error{}", fieldError);

        // A class-level constraint leaves only an object error: its message is routed the same
        // way, and the object name is attached.
        if (fieldError == null) {
            ObjectError globalError = bindingResult.getGlobalError();
            // The global error's default message is routed like a field message, and the object
            // name is reported instead of a field name.
            return errorOfMessage(globalError.getDefaultMessage(), StandardErrors.PARAMETER_BAD)
                    .toReturn(globalError.getObjectName());
        }

        String message = fieldError.getDefaultMessage();

        return errorOfMessage(message, StandardErrors.PARAMETER_BAD).toReturn(fieldError.getField());
    }

    /**
     * 处理 {@code XYTokenBindException}
     *
     * @param e XYTokenBindException
     * @return Return
     */
    @ExceptionHandler({InvalidXYTokenException.class, MissingXYTokenException.class})
    @ResponseBody
    public Return handleInvalidXYToken(Exception e) {
        // Logs the message and the stack trace of whichever of the two token exceptions arrived.
        log.warn("XYTokenBindException: {}", e.getMessage(), e);

        // A missing token and an unparsable token both produce the same XYTOKEN_INVALID result, so
        // the client cannot tell them apart.
        return StandardErrors.XYTOKEN_INVALID.toReturn();
    }

    /**
     * 处理控制器参数异常
     *
     * @return 传递的参数有问题
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseBody
    public Return methodArgumentNotValidException(HttpServletRequest request, MethodArgumentNotValidException e) {

        log.warn("request uri:[{}] exception:", request.getRequestURI(), e);

        // Validation failures on a @RequestBody or similar argument share the field-error routing
        // with BindException.
        return returnOfBindResult(e.getBindingResult());
    }

    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    @ResponseBody
    public Return handHttpMediaTypeException(HttpServletRequest request,
                                             HttpMediaTypeNotAcceptableException e) {

        // Logs the client's Accept header next to the media types the server supports, to show why
        // negotiation failed.
        log.warn("request uri:[{}] accept: [{}] supportedMediaType: [{}] exception:",
                request.getRequestURI(),
                request.getHeader("accept"),
                e.getSupportedMediaTypes(),
                e);
        return StandardErrors.HTTP_MEDIA_TYPE_NOT_ACCEPTABLE.toReturn();
    }

    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @ResponseBody
    public Return handHttpRequestMethodNotSupportedException(HttpServletRequest request,
                                                             HttpRequestMethodNotSupportedException e) {

        // Logs the HTTP method used and the methods the endpoint supports.
        log.warn("request uri:[{}] method: [{}] supportedMediaType: [{}] exception:",
                request.getRequestURI(),
                e.getMethod(),
                e.getSupportedMethods(), e);
        return StandardErrors.HTTP_REQUEST_METHOD_NOT_SUPPORTED.toReturn();
    }

    /**
     * 类型不匹配 参数无法转换 class typeList
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    @ResponseBody
    public Return handleMethodArgumentTypeMismatchException(HttpServletRequest request,
                                                            MethodArgumentTypeMismatchException e) {
        log.warn("request uri:[{}] name: {} exception:", request.getRequestURI(), e.getName(), e);

        // The name of the argument that failed conversion is attached. For the token resolver it
        // may be the empty string used when the parameter name is unknown.
        return StandardErrors.PARAMETER_BAD.toReturn(e.getName());
    }

    /**
     * 缺失参数
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    @ResponseBody
    public Return handleMissingRequestParameter(HttpServletRequest request,
                                                MissingServletRequestParameterException e) {

        log.warn("request uri:[{}] name: {} exception:", request.getRequestURI(), e.getParameterName(), e);

        // The name of the missing request parameter is attached as detail.
        return StandardErrors.PARAMETER_BAD.toReturn(e.getParameterName());
    }

    @ExceptionHandler(BindException.class)
    @ResponseBody
    public Return bindException(HttpServletRequest request, BindException e) {

        log.warn("request uri:[{}] exception:", request.getRequestURI(), e);

        // Form and query binding failures go through the same field-error routing.
        return returnOfBindResult(e.getBindingResult());
    }


    /**
     * unsatisfied servlet request parameter exception
     *
     * @return param bad
     */
    @ExceptionHandler(UnsatisfiedServletRequestParameterException.class)
    @ResponseBody
    public Return handleUnsatisfiedServletRequestParameterException(HttpServletRequest request,
                                                                    UnsatisfiedServletRequestParameterException e) {
        log.warn("request uri:[{}] exception: {}", request.getRequestURI(), e.getMessage(), e);

        // No parameter name is attached here, unlike the other parameter errors.
        return StandardErrors.PARAMETER_BAD.toReturn();
    }

    @ExceptionHandler(ErrorException.class)
    @ResponseBody
    public Return handleErrorException(ErrorException e) {

        log.warn("handle ErrorException error:{}", e.getError(), e);

        // The ErrorException already carries its error, so it builds its own Return.
        return e.toReturn();
    }

    @ExceptionHandler(RetryableException.class)
    @ResponseBody
    public Return handleRetryableException(RetryableException e) {

        // The request may be absent, so the method and URL stay null in the log rather than
        // failing.
        Request request = e.request();

        String httpMethod = null;
        String url = null;
        if (request != null) {
            // String.valueOf gives the text "null" rather than throwing if no method is set.
            httpMethod = String.valueOf(request.httpMethod());
            url = request.url();
        }

        String message = null;
        if (e.getCause() != null) {
            // The cause usually carries the underlying I/O failure text, which is more specific
            // than the wrapper's message.
            message = e.getCause().getMessage();
        }

        log.warn("feign executing {} {} message:{}", httpMethod, url, message, e);

        // Remote calls that failed and may be retried are reported to the client as SERVICE_BUSY.
        return StandardErrors.SERVICE_BUSY.toReturn();
    }

    @ExceptionHandler(Exception.class)
    @ResponseBody
    public Return handleException(Exception e) {

        // Logged at error level, unlike the expected cases above, because nothing more specific
        // handled it.
        log.error("handleException message: {}", e.getMessage(), e);

        return StandardErrors.UNKNOWN_ERROR.toReturn();
    }
}
