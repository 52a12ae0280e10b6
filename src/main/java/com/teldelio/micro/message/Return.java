/*
 * Serializable envelope holding either an error or data. Its constructors are not public, so
 * instances are created through Returns, which fills one field and leaves the other null.
 */
package com.teldelio.micro.message;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.lang.Nullable;

@Getter
@Setter
@ToString
public class Return<T> implements Serializable {

    /** 错误码 */
    @Nullable
    private IError error;
    /** 成功数据 */
    @Nullable
    private T data;

    private Return() {}

    protected Return(@Nullable IError error, @Nullable T data) {
        this.error = error;
        this.data = data;
    }
}
