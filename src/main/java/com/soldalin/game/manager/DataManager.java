package com.soldalin.game.manager;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.gamelib.model.Response;
import com.norrovex.gamelib.newwork.RetrofitDao;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;
import com.soldalin.game.model.RegisterModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Server requests of the game. Paths are relative to RetrofitDao's base URL; the common params
 * and the token are added by PublishParamsInterceptor.
 */
public class DataManager {

    interface Api {
        @FormUrlEncoded
        @POST("user/login")
        Single<Response<Object>> login(@Field("account") String account, @Field("password") String password);

        @FormUrlEncoded
        @POST("user/register")
        Single<Response<RegisterModel>> register(@Field("account") String account, @Field("password") String password);

        /** No own field: the interceptor turns the empty body into the form of common params. */
        @POST("ad/config")
        Single<Response<ADStratifiedModel>> getAdConfig();
    }

    private static Api api() {
        return RetrofitDao.getInstance().create(Api.class);
    }

    /**
     * 登录
     */
    public static Single<Response<Object>> login(String account, String password, boolean isChangeAccount) {
        return call(api().login(account, password));
    }

    /**
     * 注册
     */
    public static Single<Response<RegisterModel>> register(boolean isChangeAccount, String account, String password) {
        return call(api().register(account, password));
    }

    /**
     * 分层广告配置
     */
    public static Single<Response<ADStratifiedModel>> getAdConfig() {
        return call(api().getAdConfig());
    }

    /**
     * Only accepted Responses reach the caller's operators; a refusal (code other than
     * SUCCESS_CODE) arrives as an ErrorThrowable with the server's code and message.
     */
    private static <T> Single<Response<T>> call(Single<Response<T>> single) {
        return single.flatMap(response -> response.code == Response.SUCCESS_CODE ? Single.just(response)
                        : Single.<Response<T>>error(new ErrorThrowable(response.code, response.msg)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
