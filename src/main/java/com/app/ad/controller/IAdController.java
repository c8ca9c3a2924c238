/*
 * Declares the checks an ad strategy answers before each kind of ad (banner, interstitial,
 * interstitial video, native, splash, video), each given the request's scene, plus callbacks for a
 * shown or closed ad and two optional text hooks.
 */
package com.app.ad.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

/**
 * Ad strategy asked by AppAd before each show and told of each show and close.
 */
public interface IAdController {
    boolean canCloseBanner();

    boolean canShowBanner(@NonNull SceneInfo sceneInfo);

    boolean canShowInterstitial(@NonNull SceneInfo sceneInfo);

    boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo);

    boolean canShowNative(@NonNull SceneInfo sceneInfo);

    boolean canShowSplash(@NonNull SceneInfo sceneInfo);

    boolean canShowVideo(@NonNull SceneInfo sceneInfo);

    void onAdShow(AdInfo adInfo);

    void onAdClose(AdInfo adInfo);

    boolean onCheck();

    /**
     * Nullable, so an implementation may have no config JSON to return.
     */
    @Nullable
    String onGetConfigJson();

    @Nullable
    String onGetExplain();
}
