/*
 * Connects the app to the TapTap SDK as a UnionAdapter. onCreate reads the client id, token,
 * server URL and region settings, initializes TapBootstrap, registers an anti-addiction callback
 * and enters the game. onCallExitDialog leaves the game and returns false without calling the
 * callback; onInit does nothing.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import app.util.Logger
import com.app.common.IndulgeDialog
import com.app.union.core.UnionAdapter
import com.tapsdk.antiaddictionui.AntiAddictionUIKit
import com.tapsdk.bootstrap.TapBootstrap
import com.tds.common.entities.TapAntiAddictionConfig
import com.tds.common.entities.TapConfig
import meta.MetaDataReader

class TapTapUnionAdapter : UnionAdapter() {

    override fun onCreate(activity: Activity) {
        val clientId = MetaDataReader.getMetaData(activity, "taptap_client_id", "")
        val clientToken = MetaDataReader.getMetaData(activity, "taptap_client_token", "")
        val serverUrl = MetaDataReader.getMetaData(activity, "taptap_server_url", "")
        // The ?: 0 also covers a null result from the reader, not just a missing key.
        val regionType = MetaDataReader.getMetaData(activity, "taptap_region_type", 0) ?: 0
        val antiAddictionConfig = TapAntiAddictionConfig(false)
        val tapConfig = TapConfig.Builder()
            .withAppContext(activity)
            .withClientId(clientId)
            .withClientToken(clientToken)
            .withServerUrl(serverUrl)
            .withRegionType(regionType)
            .withAntiAddictionConfig(antiAddictionConfig)
            .build()
        TapBootstrap.init(activity, tapConfig)
        // Passing false selects the non-test environment.
        AntiAddictionUIKit.setTestEnvironment(activity,false)
        AntiAddictionUIKit.setAntiAddictionCallback { code, msg ->
            if (code > 1001) {
                IndulgeDialog.show(activity, object : IndulgeDialog.Callback {
                    override fun onExit() {
                        activity.finish()
                    }
                })
            }
            Logger.logLibInfo("AppUnion", "实名认证信息:code=$code")
        }
        AntiAddictionUIKit.enterGame()
    }

    override fun onInit(application: Application) {

    }

    override fun onCallExitDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        AntiAddictionUIKit.leaveGame();
        return false;
    }
}
