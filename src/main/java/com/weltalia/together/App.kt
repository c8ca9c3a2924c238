/*
 * Application start-up that brings up the core SDK, ad SDK, storage and theme, then supplies ad
 * rules for each game scene. AppAdController builds the default interstitial settings keyed by
 * scene id, blocks splash, banner and interstitial ads under conditions read from LandSettings,
 * and reports a level number per scene from each game's own progress store. Scene ids are plain
 * strings, so the keys in onGetDefConfig, the checks in the canShow methods and the branches in
 * onGetLevelNum must match the ids the games pass in.
 */
package com.weltalia.together

import app.ads.BaseApp
import app.core.CoreSdk
import app.gesture.LandSettings
import app.imagezoom.GameSettings
import app.ixratra.ConfigLoader
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.ad.AppAd
import com.app.ad.controller.AdControllerB
import com.app.ad.info.SceneInfo
import com.app.sdk.AppSdk
import com.dravorio.island.together.theme.AppTheme
import com.cyvanix.framework.base.BaseApplication
import io.paperdb.Paper
import ui.PopLevelManager

class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        // CoreSdk is set up first; the controller's defaults later read CoreSdk.adHelper.
        CoreSdk.init(this)
        CoreSdk.setInChina(true)
        CoreSdk.setAppId("YOUR_APP_ID")
        CoreSdk.setAppToken("YOUR_APP_TOKEN")
        AppSdk.init(this)

        AppAd.setEnabled(true)

        // Installs the scene rules defined below as the ad controller.
        AppAd.controller = AppAdController()


        BaseApplication.init(this)
        // The games keep their progress in Paper books.
        Paper.init(this)
        ConfigLoader.initDatabase()

        AppTheme.init()
    }

    inner class AppAdController : AdControllerB(){
        override fun onGetDefConfig(): CtrlConfig {
            val defConfig = CtrlConfig()
            val insCtrlMap = defConfig.insCtrlMap
            val together = CtrlConfig.InsCtrl()
            // Times are written as multiples of 60. Per scene, step and offset are NumberMatch
            // 2/1, IxraTra 3/5, NumPop 3/3, together 3/10 and land_game_fail 2/10, and only
            // together and land_game_fail use cdTime 300.
            together.cdTime = 2 * 60
            together.afVideoTime = 1 * 60
            // The first wait is 60 only while adHelper.state is 0, otherwise 0; every scene below
            // uses the same rule.
            together.firstCdTime = if (CoreSdk.adHelper.state  == 0) 1 * 60 else 0
            together.step = 2
            together.offset = 1
            together.mSwitch = true
            insCtrlMap["NumberMatch"] = together

            val ixraTra = CtrlConfig.InsCtrl()
            ixraTra.cdTime = 2 * 60
            ixraTra.afVideoTime = 1 * 60
            ixraTra.firstCdTime = if (CoreSdk.adHelper.state  == 0)1 * 60 else 0
            ixraTra.step = 3
            ixraTra.offset = 5
            ixraTra.mSwitch = true
            insCtrlMap["IxraTra"] = ixraTra

            val numberPop = CtrlConfig.InsCtrl()
            numberPop.cdTime = 2 * 60
            numberPop.afVideoTime = 1 * 60
            numberPop.firstCdTime = if (CoreSdk.adHelper.state  == 0) 1 * 60 else 0
            numberPop.step = 3
            numberPop.offset = 3
            numberPop.mSwitch = true
            insCtrlMap["NumPop"] = numberPop

            val card = CtrlConfig.InsCtrl()
            card.cdTime = 5 * 60
            card.afVideoTime = 1 * 60
            card.firstCdTime = if (CoreSdk.adHelper.state  == 0) 1 * 60 else 0
            card.step = 3
            card.offset = 10
            card.mSwitch = true
            insCtrlMap["together"] = card

            val landGameFail = CtrlConfig.InsCtrl()
            landGameFail.cdTime = 5 * 60
            landGameFail.afVideoTime = 1 * 60
            landGameFail.firstCdTime = if (CoreSdk.adHelper.state  == 0) 1 * 60 else 0
            landGameFail.step = 2
            landGameFail.offset = 10
            landGameFail.mSwitch = true
            insCtrlMap["land_game_fail"] = landGameFail
            //splashCtrl
            val splashCtrlMap: MutableMap<String, CtrlConfig.SplashCtrl> = defConfig.splashCtrlMap
            // Only the together scene gets a splash entry, left with its default values.
            val homeSplash = CtrlConfig.SplashCtrl()
            splashCtrlMap["together"] = homeSplash
            return defConfig
        }

        override fun canShowSplash(sceneInfo: SceneInfo): Boolean {
            // Splash needs more than 10 levels (11 or more) and noAdsTime exactly 0; otherwise it
            // returns false without asking the base rules.
            return if (LandSettings.levels > 10 && LandSettings.noAdsTime== 0) {
                super.canShowSplash(sceneInfo)
            } else false

        }


        override fun canShowBanner(sceneInfo: SceneInfo): Boolean {
            val insId = sceneInfo.sceneId
            // Only the together scene is blocked by a positive noAdsTime; every other scene goes
            // straight to the base rules.
            if ("together"==insId){
                if (LandSettings.noAdsTime>0){
                    return false
                }
            }
            return super.canShowBanner(sceneInfo)
        }

        override fun canShowInterstitial(sceneInfo: SceneInfo): Boolean {
            val insId = sceneInfo.sceneId
            // Same check as for banners, applied to interstitials.
            if ("together"==insId){
                if (LandSettings.noAdsTime>0){
                    return false
                }
            }
            return super.canShowInterstitial(sceneInfo)
        }
        override fun onGetLevelNum(sceneInfo: SceneInfo): Int {
            val sceneId = sceneInfo.sceneId
            // Each game reports progress from its own store; NumberMatch adds main and calendar
            // plays, so 4 and 2 give 6. Any other id, including together and land_game_fail, uses
            // LandSettings.levels.
            when(sceneId){
                "IxraTra" -> {
                    return LevelManager.getNextLevelIndex()
                }
                "NumPop"->{
                    return PopLevelManager.level
                }
                "NumberMatch"->{
                    return GameSettings.mainPlayNum + GameSettings.calendarPlayNum
                }
                else -> {
                    return LandSettings.levels
                }
            }
        }
    }
}
