package com.norrovex.gamelib.newwork;

import com.norrovex.gamelib.model.Response;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;

import java.io.IOException;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Request observer: a Response whose code is not SUCCESS_CODE and every error arrive as an
 * ErrorThrowable in onError; only successful Responses reach onSuccess.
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
        Response<?> response = (Response<?>) o;
        if (response.code != Response.SUCCESS_CODE) {
            onError(new ErrorThrowable(response.code, response.msg));
        } else {
            onSuccess((T) response);
        }
    }

    @Override
    public final void onError(Throwable e) {
        if (e instanceof ErrorThrowable) {
            onError((ErrorThrowable) e);
        } else {
            onError(new ErrorThrowable(-1, e instanceof IOException ? "网络连接失败，请检查网络" : "请求失败，请稍后重试"));
        }
    }
}
