/*
 * Retrofit description of the server API. Each method maps to a path under the base URL and yields
 * an Observable of a BaseEntity envelope, which callers pass through RxCompos. Nothing is sent
 * until that Observable is subscribed.
 */
package com.valtalia.weearn.http;

import com.valtalia.weearn.bean.BaseEntity;
import com.valtalia.weearn.bean.cash.CashIsFirstCash;
import com.valtalia.weearn.bean.message.MessageUserMessage;
import com.valtalia.weearn.bean.task.TaskUserTasks;
import com.valtalia.weearn.bean.user.DiscipleIndex;
import com.valtalia.weearn.bean.user.MineIndex;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface KumaService {

    @GET("cash/isFirstCash")
    Observable<BaseEntity<CashIsFirstCash>> cashIsFirstCash();

    /**
     * Form-encoded POST: name and money are sent in the body as text fields.
     */
    @FormUrlEncoded
    @POST("user/cashApply")
    Observable<BaseEntity<Object>> userCashApply(@Field("name") String name, @Field("money") String money);

    @GET("message/userMessage")
    Observable<BaseEntity<MessageUserMessage>> messageUserMessage();

    @GET("user/mineIndex")
    Observable<BaseEntity<MineIndex>> userMineIndex();

    @GET("disciple/index")
    Observable<BaseEntity<DiscipleIndex>> discipleIndex();

    @FormUrlEncoded
    @POST("task/finishTask")
    Observable<BaseEntity<Long>> taskFinishTask(@Field("type") String type);

    /**
     * A POST without fields, so no form encoding is declared.
     */
    @POST("task/sign")
    Observable<BaseEntity<Long>> taskSign();

    @GET("task/userTasks")
    Observable<BaseEntity<TaskUserTasks>> taskUserTasks();
}
