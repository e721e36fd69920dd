/*
 * Retrofit interface for wallet GET endpoints; each call returns an RxJava Observable of a nested
 * Wallet type.
 */
package com.chat.uikit.user.service;

import com.chat.uikit.enity.Wallet;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WalletService {
    @GET("wallet/overview")
    Observable<Wallet.Overview> getOverview();

    @GET("wallet/bills")
    Observable<Wallet.Bills> getBills(@Query("cursor") String cursor, @Query("limit") int limit);

    @GET("wallet/recharge/skus")
    Observable<Wallet.SkuList> getRechargeSkus(@Query("platform") String platform);

}
