package com.teldelio.micro.message;

/**
 * Factory for Return: error leaves data null, ok leaves error null, and the no-argument ok carries
 * the string "ok".
 */
public class Returns {

    public static <T> Return<T> error(IError error) {
        return new Return(error, null);
    }

    public static <T> Return<T> ok(T data) {
        return new Return(null, data);
    }

    public static Return<String> ok() {
        return Returns.ok("ok");
    }

}
