/*
 * Adapts RxJava's SingleObserver to typed callbacks. The final onSuccess casts the value to T, and
 * the final onError turns any throwable into an ErrorThrowable. onSubscribe ignores the
 * Disposable.
 */
package com.norrovex.gamelib.newwork;

import com.norrovex.gamelib.model.Response;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;

import java.io.IOException;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Request observer for DataManager's requests, which deliver only accepted Responses: every error
 * arrives as an ErrorThrowable in onError.
 */
public abstract class CSubscriber<T extends Response<?>> implements SingleObserver<Object> {

    public abstract void onSuccess(T t);

    public abstract void onError(ErrorThrowable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(Object o) {
        onSuccess((T) o);
    }

    @Override
    public final void onError(Throwable e) {
        if (e instanceof ErrorThrowable) {
            onError((ErrorThrowable) e);
        } else {
            // Other failures get code -1, with one user message for an IOException (network
            // failure) and another for everything else.
            onError(new ErrorThrowable(-1, e instanceof IOException ? "网络连接失败，请检查网络" : "请求失败，请稍后重试"));
        }
    }
}
