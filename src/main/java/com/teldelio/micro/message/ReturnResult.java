/*
 * Mutable result holder whose error is an ErrorInfo. hasError reports failure only from whether
 * error is set, whatever data holds.
 */
package com.teldelio.micro.message;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ReturnResult<T> implements Serializable {
    /** 错误码 */
    private ErrorInfo error;
    /** 成功数据 */
    private T data;

    public boolean hasError() {
        return error != null;
    }
}
