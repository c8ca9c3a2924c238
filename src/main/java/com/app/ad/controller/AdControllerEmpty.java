/*
 * Forwards each controller check and callback to static AdPolicy methods, passing itself, and
 * keeps no state of its own. It supplies no config JSON.
 */
package com.app.ad.controller;

import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

import app.ad.AdPolicy;

public class AdControllerEmpty implements IAdController {

    @Override
    public boolean canCloseBanner() {
        // The closable-banner answer comes from AdPolicy.isBlocked.
        return AdPolicy.isBlocked(this);
    }

    @Override
    public boolean canShowBanner(SceneInfo sceneInfo) {
        return AdPolicy.canShowBanner(this, sceneInfo);
    }

    @Override
    public boolean canShowInterstitial(SceneInfo sceneInfo) {
        return AdPolicy.canShowInterstitial(this, sceneInfo);
    }

    @Override
    public boolean canShowInterstitialVideo(SceneInfo sceneInfo) {
        // Interstitial video is answered by AdPolicy.canShowFullScreen.
        return AdPolicy.canShowFullScreen(this, sceneInfo);
    }

    @Override
    public boolean canShowNative(SceneInfo sceneInfo) {
        return AdPolicy.canShowNative(this, sceneInfo);
    }

    @Override
    public boolean canShowSplash(SceneInfo sceneInfo) {
        return AdPolicy.canShowSplash(this, sceneInfo);
    }

    @Override
    public boolean canShowVideo(SceneInfo sceneInfo) {
        // Rewarded video is answered by AdPolicy.canShowRewardVideo.
        return AdPolicy.canShowRewardVideo(this, sceneInfo);
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        AdPolicy.onAdClosed(this, adInfo);
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        AdPolicy.onAdDisplayed(this, adInfo);
    }

    @Override
    public boolean onCheck() {
        // Enabled status comes from AdPolicy.isAdEnabled.
        return AdPolicy.isAdEnabled(this);
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        return null;
    }

    @Override
    public String onGetExplain() {
        // The explanation text is the tag returned by AdPolicy.getAdTag.
        return AdPolicy.getAdTag(this);
    }
}
