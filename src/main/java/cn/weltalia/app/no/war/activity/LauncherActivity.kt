/*
 * Holds back the main screen until several flags, set from separate callbacks, are all true.
 * onInitView either shows the privacy dialog or marks privacy as settled, and onLoadData starts
 * the resource unpack on an IO thread. Both paths call tryNavigate, which posts the start of
 * IxraTraActivity once. The unpack reads local.config from assets, copies and unzips each archive
 * it lists, and records the config's items in the image table when its version is newer than the
 * stored one.
 */
package cn.weltalia.app.no.war.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.game.PrefKey
import app.game.ZipUtils
import cn.weltalia.app.no.war.AppActivity
import cn.weltalia.app.no.war.IxraTraActivity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import com.app.common.PrivacyDialog
import com.google.gson.Gson
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools

/**
 * Splash screen that moves to IxraTraActivity only after privacy is accepted and the bundled
 * resources are unpacked, and no sooner than 1400 ms after creation.
 */
class LauncherActivity : AppActivity() {
    /**
     * privacyChecked is set once the user accepts or no dialog is needed, privacyReady is set in
     * both branches of onInitView, and dataLoaded is set after a successful unzip.
     */
    private var privacyChecked = false
    private var privacyReady = false
    private var dataLoaded = false
    /**
     * Cleared by the first tryNavigate that passes the check, so later callbacks (one arrives per
     * successfully unzipped archive) cannot start the next screen twice.
     */
    private var canNavigate = true
    /**
     * Taken when the object is constructed, so the 1400 ms minimum counts from activity creation,
     * not from when the view appears.
     */
    private val startTime = System.currentTimeMillis()

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
    }

    override fun onInitView() {
        setContentView(R.layout.v)
        // The preference is cleared only on accept, so a user who exits the dialog sees it again
        // on the next launch.
        if (PrefKey.CAN_SHOW_PRIVACY_DIALOG.value<Boolean>()) {
            privacyReady = true
            PrivacyDialog.show(
                this@LauncherActivity,
                object : PrivacyDialog.Callback {
                    override fun onAccept() {
                        PrefKey.CAN_SHOW_PRIVACY_DIALOG.set(false)
                        privacyChecked = true
                        tryNavigate()
                    }

                    override fun onExit() {
                        finish()
                    }
                },
            )
        } else {
            privacyChecked = true
            privacyReady = true
            tryNavigate()
        }
        findViewById<TextView>(R.id.V1).visibility = View.INVISIBLE
    }

    override fun onLoadData() {
        // The callback runs once per archive whose unzip reports success; with no config asset, an
        // empty archive list or a failure, it never runs and the splash stays.
        runInBackground {
            dataLoaded = true
            tryNavigate()
        }
    }

    fun runInBackground(callback: () -> Unit) {
        RxJavaUtil.runOnIOThread {
            unpackResourcesInternal(callback)
        }
    }

    private fun unpackResourcesInternal(callback: () -> Unit) {
        val configInputStream = Tools.getAssetsInputSteam("local.config")
        // A missing config asset skips the unpack entirely; exceptions thrown inside this block
        // while reading, parsing or copying are logged and swallowed.
        configInputStream?.let {
            try {
                val json = FileUtil.Reader.readToText(configInputStream)
                val configInfo = Gson().fromJson(json, ConfigInfo::class.java)
                if (configInfo != null) {
                    configInfo.resZipList.forEach {
                        // Each archive name serves both as the asset to copy and as the file name
                        // under the files path; every archive extracts into the same image
                        // directory.
                        val aimFile = ConstantUtil.getFilesPath() + it
                        val aimPath = ConstantUtil.getImageFilesPath()
                        FileUtil.copyFile(Tools.getAssetsInputSteam(it), aimFile)
                        ZipUtils.unzipWithPassword(aimFile, "123aaaaddcccczm", aimPath) {
                            if (it) {
                                // Runs after each successful unzip, but only the first call writes
                                // anything: it raises RES_VERSION to configInfo.version, so later
                                // calls fail the version check.
                                saveConfigItems(configInfo, TbImageObj.TYPE_1)
                                callback.invoke()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.exception(e)
            }
        }
    }

    /**
     * Empty override, so Back does nothing on this screen.
     */
    override fun onBackPressed() {}

    private fun saveConfigItems(configInfo: ConfigInfo, type: Int) {
        val dataHelper = TJDataBaseHelper.create(BaseApplication.context)
        val db = dataHelper.database
        // Codes already stored decide, per item, between inserting a new row and updating the
        // existing one.
        val codeList = TbImageDAO.getCodeList()
        // Items are written only when configInfo.version is above the stored version.
        var resVersion: Int = PrefKey.RES_VERSION.value()
        // Example: stored version 2 and config version 3 writes every item and stores 3; a config
        // version of 3 or lower against a stored 3 writes nothing.
        if (resVersion < configInfo.version) {
            resVersion = configInfo.version
            PrefKey.RES_VERSION.setInt(resVersion)
            // All inserts and updates share one transaction on the helper's database, marked
            // successful only after the whole loop.
            db.beginTransaction()
            for (item in configInfo.itemList) {
                if (!codeList.contains(item.name)) {
                    val imageObj =
                        TbImageObj().apply {
                            code = item.name
                            data = Gson().toJson(item.data)
                            isBuy = false
                            lockType = item.lockType
                            isFinish = false
                            // maxSize is the number of entries in item.data, the same list
                            // serialised into data above.
                            maxSize = item.data.size
                            isLocal = true
                            this.type = type
                            showAt = item.showAt
                            version = configInfo.version
                            nameMap = Gson().toJson(item.nameMap)
                            createAt = System.currentTimeMillis()
                            changeAt = System.currentTimeMillis()
                        }
                    TbImageDAO.add(imageObj)
                } else {
                    TbImageDAO.change(item.name, Gson().toJson(item.data), Gson().toJson(item.nameMap), item.lockType)
                }
            }
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }

    private fun tryNavigate() {
        if (canNavigate && privacyChecked && privacyReady && dataLoaded) {
            canNavigate = false
            // 启动页至少停留1400ms
            val elapsed = System.currentTimeMillis() - startTime
            // Example: 900 ms elapsed gives a 500 ms wait; past 1400 ms the delay goes negative
            // and Handler runs the task without waiting.
            val delay = 1400 - elapsed
            handler.postDelayed({
                startActivity(IxraTraActivity::class.java)
                // Finishing removes the splash, so Back from the next screen does not return here.
                finish()
            }, delay)
        }
    }
}
