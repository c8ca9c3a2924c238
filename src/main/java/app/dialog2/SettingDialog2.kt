/*
 * A settings dialog for music, vibration and theme switches, for links to the tutorial, rating,
 * feedback, privacy, terms and APK download pages, and for cloud syncing of game progress.
 * setupView fills the switches and account header from LandSettings, and bindClicks registers the
 * clickable ids and routes every click through one listener by id. Syncing runs startSync, which
 * fetches the remote save, merges it into local storage by keeping the larger value of each field,
 * and then calls uploadSaves to serialize local state to a JSON file and upload it. The syncing
 * flag and rotateAnimator are shared across these steps. The flag blocks re-entry and the close
 * button until the upload callback or the corrupt-save branch clears it.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.core.CoreSdk
import app.dialog.BaseDialog
import app.dialog3.DialogFacade
import app.gamesave.GameSaveApi
import app.gesture.GameStore
import app.gesture.LandSettings
import app.report.AppEventTracker
import app.util.DeviceUtil2
import app.util.DownloadManager
import app.util.ImageLoader
import app.util.SdkThreadDispatcher
import com.app.common.PrivacyDialog
import com.app.config.AppConfig
import com.app.core.tools.GsonCache
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.databinding.LandDialogSettingBinding
import com.dravorio.island.together.info.account.SavesInfo
import com.dravorio.island.together.page.TutorialPageActivity
import com.dravorio.island.together.theme.AppTheme
import com.dravorio.island.together.utils.MediaPlayerUtil
import event.Analytics
import io.paperdb.Paper
import java.io.File

class SettingDialog2(private val activity: PageActivity) : BaseDialog(activity, R.layout.n) {

    /**
     * The binding is created on first access from the window's decor view, so it can only be used
     * once the dialog layout has been inflated into the window.
     */
    private val binding by lazy { LandDialogSettingBinding.bind(getWindow().decorView) }
    /**
     * This flag is true from the start of startSync until the upload finishes or the remote save
     * turns out unreadable.
     */
    private var syncing = false
    /**
     * One animator is reused for every sync. It spins the sync icon from 0 to 360 degrees while a
     * sync runs.
     */
    private val rotateAnimator = ValueAnimator.ofFloat(0f, 360f)

    override fun bindClicks() {
        cancelable = false
        // Only ids registered here reach the shared click listener below.
        addClickView(R.id.g0)
        addClickView(R.id.w0)
        addClickView(R.id.q0)
        addClickView(R.id.j0)
        addClickView(R.id.d0)
        addClickView(R.id.i0)
        addClickView(R.id.n0)
        addClickView(R.id.i)
        addClickView(R.id.E0)
        addClickView(R.id.c0)
        addClickView(R.id.k0)
        addClickView(R.id.y0)
        addClickView(R.id.o0)
        addClickView(R.id.l0)
        addClickView(R.id.m0)

        setOnViewClickListener {
            when (it.id) {
                R.id.w0 -> {
                    // The music switch runs through SdkThreadDispatcher. It reads the stored
                    // state, flips the switch and pauses or plays, then saves the switch state
                    // back so the setting and switch match. Turning music off sends an event with
                    // data setting_music_false.
                    SdkThreadDispatcher.dispatch {
                        val settings = LandSettings
                        if (settings.isMusicOn) {
                            binding.switchMusic.setChecked(false)
                            MediaPlayerUtil.create(getContext()).schedulePause()
                        } else {
                            binding.switchMusic.setChecked(true)
                            MediaPlayerUtil.create(getContext()).play()
                        }
                        settings.isMusicOn = binding.switchMusic.isChecked()

                        AppEventTracker.dispatchEvent(
                            "umeng",
                            "land_dialog",
                            mapOf("data" to "setting_music_${binding.switchMusic.isChecked()}")
                        )
                    }
                }

                R.id.q0 -> {
                    activity.startActivity(TutorialPageActivity::class.java)
                    AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "setting_tutorial"))
                }

                R.id.j0 -> {
                    DialogFacade.RateDialogFacade.showRate(activity.activity)
                    AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "setting_rate"))
                }

                R.id.d0 -> {
                    DialogFacade.TipDialogFacade.showTipDialog(activity.activity)
                    AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "setting_feedback"))
                }

                R.id.c0 -> {
                    // The download address comes from remote config, and a URL built from the
                    // current version name is used when the config returns null.
                    val url = AppConfig.getString("apk_url", null)
                        ?: "https://apk.cdn.example/together/逻辑岛-${CoreSdk.getAppInfo().nowVerName}.apk"
                    openUrl(getContext(), url)
                    AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "setting_download"))
                }

                R.id.i0 -> {
                    PrivacyDialog.startPrivacyActivity(getContext())
                    AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "setting_privacy"))
                }

                R.id.n0 -> {
                    PrivacyDialog.startTermActivity(getContext())
                    AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "setting_term"))
                }

                R.id.i -> {
                    // While a sync is running, the close button shows a toast and leaves the
                    // dialog open, so the upload callback still has a view to reset.
                    if (syncing) {
                        DeviceUtil2.showToast("正在同步存档，为了您的数据安全，请先不要退出该页面")
                    } else {
                        dismiss()
                    }
                }

                R.id.E0 -> {
                    openUrl(getContext(), "https://beian.miit.gov.cn/")
                    AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "settingicp"))
                }

                R.id.k0 -> {
                    // Vibration is flipped in the setting and in the switch together, so the two
                    // stay in agreement.
                    val settings = LandSettings
                    if (settings.isShockOn) {
                        settings.isShockOn = false
                        binding.switchShock.setChecked(false)
                    } else {
                        settings.isShockOn = true
                        binding.switchShock.setChecked(true)
                    }
                }

                // Both ids toggle the theme. Dark switches to WHITE and light to BLACK, and the
                // new theme is then applied through AppTheme.setTheme.
                R.id.y0,
                R.id.o0,
                -> {
                    val settings = LandSettings
                    val theme: AppTheme.ThemeConfig
                    if (settings.isThemeDark) {
                        settings.isThemeDark = false
                        binding.switchTheme.setChecked(false)
                        theme = AppTheme.ThemeConfig.WHITE
                    } else {
                        settings.isThemeDark = true
                        binding.switchTheme.setChecked(true)
                        theme = AppTheme.ThemeConfig.BLACK
                    }
                    AppTheme.setTheme(theme)
                    Analytics.postEvent("main", "changeTheme")
                }

                R.id.l0,
                R.id.m0,
                -> {
                    // A logged-in user starts a sync and the dialog stays open. Without an
                    // account, the click posts a login event and closes the dialog.
                    if (LandSettings.accountInfo != null) {
                        startSync()
                        return@setOnViewClickListener
                    }
                    Analytics.postEvent("main", "login")
                    dismiss()
                }
            }
        }
    }

    /**
     * This fills the switches and account header from LandSettings before the base setup runs,
     * sets isReadDotSetting to false and hides the red dot.
     */
    override fun setupView(): BaseDialog {
        val settings = LandSettings
        settings.isReadDotSetting = false
        binding.switchShock.setChecked(settings.isShockOn)
        binding.switchTheme.setChecked(settings.isThemeDark)
        AppEventTracker.dispatchEvent("umeng", "land_dialog", mapOf("data" to "setting_show"))
        binding.redDot.visibility = View.GONE
        // Tapping the window background dismisses the dialog.
        getWindow().decorView.setOnClickListener {
            dismiss()
        }
        binding.switchMusic.setChecked(settings.isMusicOn)

        val accountInfo = settings.accountInfo
        if (accountInfo != null) {
            binding.tvName.text = accountInfo.name
            binding.tvUid.text = accountInfo.uid
            val head = accountInfo.head
            if (!head.isNullOrEmpty()) {
                // The avatar is downloaded only when the account has a non-empty head value. The
                // file is shown only when the result status equals 2, and any other status leaves
                // the view unchanged.
                DownloadManager(null).downloadWithCallback(accountInfo.head, object : DownloadManager.DownloadCallback() {
                    override fun onResult(
                        info: DownloadManager.DownloadRequest,
                        result: DownloadManager.DownloadResult
                    ) {
                        if (result.status == 2) {
                            ImageLoader.getInstance().displayFile(binding.ivHead, info.path)
                        }
                    }
                })
            }
        } else {
            // With no account, the header shows a login prompt and the sync button reads as login.
            binding.tvName.text = "登录以同步存档"
            binding.tvSync.setText("登录")
        }

        return super.setupView()
    }

    /**
     * The URL is opened with a VIEW intent carrying NEW_TASK, so a non-activity context can start
     * it. Any exception from parsing or from starting the activity, such as no app handling the
     * link, is logged and returns false.
     */
    fun openUrl(context: Context, url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            val intent = Intent("android.intent.action.VIEW", uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun startSync() {
        // The guard ignores repeat taps while a sync is running. The text label is then swapped
        // for the spinning icon until the sync ends.
        if (syncing) return
        syncing = true
        rotateAnimator.setDuration(2000)
        rotateAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                binding.ivSync.setRotation(animation.animatedValue as Float)
            }
        })
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE)
        rotateAnimator.start()
        binding.tvSync.setVisibility(View.GONE)
        binding.ivSync.setVisibility(View.VISIBLE)
        // A null result means no remote save exists, so local state is uploaded with no object id.
        GameSaveApi.queryGameSaveByName("game_base_config") { gameSave ->
            if (gameSave != null) {
                SdkThreadDispatcher.dispatch {
                    var tapSaves: SavesInfo? = null
                    // A JSON parse failure leaves tapSaves null and sends the flow to the
                    // corrupt-save branch.
                    try {
                        tapSaves = GsonCache.get()
                            .fromJson(String(gameSave.getGameFile().getData(), Charsets.UTF_8), SavesInfo::class.java)
                    } catch (_: Exception) {
                    }
                    if (tapSaves != null) {
                        // Completed levels are stored per size key as lists of numbers. For
                        // example, key 6_9 with [3, 5] marks 6_9-3 and 6_9-5 complete locally,
                        // matching the key format uploadSaves reads.
                        for (key in tapSaves!!.getCompleteData().keys) {
                            val get = tapSaves!!.getCompleteData().get(key)
                            if (get != null) {
                                for (lv in get) {
                                    GameStore.setLevelComplete(key + "-" + lv, true)
                                }
                            }
                        }
                        for (key in tapSaves!!.getMaxLevelsMap().keys) {
                            val orDefault = tapSaves!!.getMaxLevelsMap().get(key) ?: 0
                            // Merging keeps the larger value, so a sync never lowers local
                            // progress. For example, a local max level of 12 and a remote one of 8
                            // keep 12.
                            GameStore.setMaxLevel(key, Math.max(GameStore.getMaxLevel(key), orDefault))
                        }
                        for (key in tapSaves!!.getLevelsMap().keys) {
                            val orDefault = tapSaves!!.getLevelsMap().get(key) ?: 0
                            GameStore.setLevel(key, Math.max(GameStore.getLevel(key), orDefault))
                        }

                        // Counters and tool amounts follow the same rule of keeping the larger
                        // value.
                        val settings = LandSettings
                        settings.tipNum = Math.max(settings.tipNum, tapSaves!!.getTipToolsNum())
                        settings.levels = Math.max(settings.levels, tapSaves!!.getMaxLevelsNum())
                        settings.nextToolsNum = Math.max(settings.nextToolsNum, tapSaves!!.getNextToolsNum())
                        settings.hp = Math.max(settings.hp, tapSaves!!.getHpNum())
                        settings.maxHp = Math.max(settings.maxHp, tapSaves!!.getHpMaxNum())
                        settings.lastLevels = Math.max(settings.lastLevels, tapSaves!!.getLastLevelType())
                        settings.layerMaxSize = Math.max(settings.layerMaxSize, tapSaves!!.getLayerToolsNum())
                        // The merged local state is uploaded back against the existing remote
                        // object's id.
                        uploadSaves(gameSave.getObjectId())
                    } else {
                        // An unreadable remote save stops the spinner and clears the flag, so the
                        // user can close the dialog or try again.
                        DeviceUtil2.showToast("线上存档已损坏，可提供用户id给开发进行恢复")
                        rotateAnimator.cancel()
                        syncing = false
                        binding.tvSync.setVisibility(View.VISIBLE)
                        binding.ivSync.setVisibility(View.GONE)
                    }
                }
            } else {
                uploadSaves()
            }
        }
    }

    /**
     * This builds a SavesInfo from local stores and LandSettings, writes it as JSON to
     * files/saves/game_base_config.json and uploads it. objId is the remote object id from
     * startSync, or null when none was found. The callback reports the result and resets the
     * syncing state.
     */
    fun uploadSaves(objId: String? = null) {
        val localSaveFilePath = getContext().filesDir
            .absolutePath + File.separator + "saves" + File.separator
        val dir = File(localSaveFilePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val localFilePath = localSaveFilePath + "game_base_config.json"
        val localSave = File(localFilePath)
        // Any earlier save file is removed before the fresh JSON is written.
        if (localSave.exists()) {
            localSave.delete()
        }
        val tapSaves = SavesInfo()

        for (size in levelGrid) {
            // Each grid pair becomes a size key, for example [6, 9] becomes 6_9. That key names
            // the completion book and indexes the max-level and level maps.
            val s = size[0].toString() + "_" + size[1]
            val allKeys = Paper.book("levels_is_complete_" + s).allKeys
            for (key in allKeys) {
                // Completion keys take the form size-level. Each one must contain a dash followed
                // by a numeric part, or split[1] or toInt throws.
                val split = key.split("-")
                var numbers = tapSaves.getCompleteData().get(split[0])
                if (numbers == null) {
                    numbers = ArrayList<Int?>()
                }
                numbers.add(split[1].toInt())
                tapSaves.getCompleteData().put(split[0], numbers)
            }

            // For every grid size, the max level and the current level are recorded, including
            // sizes with no completed levels.
            tapSaves.getMaxLevelsMap().put(s, GameStore.getMaxLevel(s))
            tapSaves.getLevelsMap().put(s, GameStore.getLevel(s))
        }
        val settings = LandSettings
        tapSaves.setTipToolsNum(settings.tipNum)
        tapSaves.setMaxLevelsNum(settings.levels)
        tapSaves.setNextToolsNum(settings.nextToolsNum)
        tapSaves.setHpNum(settings.hp)
        tapSaves.setHpMaxNum(settings.maxHp)
        tapSaves.setLastLevelType(settings.lastLevels)
        tapSaves.setLayerToolsNum(settings.layerMaxSize)
        val accountInfo = settings.accountInfo
        // The session token and nickname are added only when an account is logged in.
        if (accountInfo != null) {
            tapSaves.setSessionToken(accountInfo.token)
            tapSaves.setNickName(accountInfo.name)
        }

        localSave.writeText(GsonCache.get().toJson(tapSaves), Charsets.UTF_8)
        GameSaveApi.uploadGameSave(
            objId,
            "game_base_config",
            localSave,
            "基础存档"
        ) { file ->
            val builder = StringBuilder()
            builder.append("同步存档")
            // A non-null file from the upload counts as success, and null produces the failure
            // message.
            builder.append(if ((file != null)) "成功" else "失败：上传失败")
            DeviceUtil2.showToast(builder.toString())
            // Stopping the spinner and clearing syncing here re-enables the close button and lets
            // the user sync again.
            rotateAnimator.cancel()
            syncing = false
            binding.tvSync.setVisibility(View.VISIBLE)
            binding.ivSync.setVisibility(View.GONE)
        }
    }

    /**
     * This lists the grid sizes whose progress is synced. Property initializers run at
     * construction, so the list is ready before any click can reach uploadSaves.
     */
    private val levelGrid = arrayOf(
        intArrayOf(6, 9),
        intArrayOf(7, 10),
        intArrayOf(8, 12),
        intArrayOf(9, 13),
        intArrayOf(10, 15),
        intArrayOf(11, 16),
        intArrayOf(12, 18),
        intArrayOf(13, 19),
        intArrayOf(14, 21),
        intArrayOf(15, 23),
        intArrayOf(30, 30),
        intArrayOf(35, 35),
        intArrayOf(50, 50),
    )
}
