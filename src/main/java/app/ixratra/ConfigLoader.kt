/*
 * Loads a bundled JSON config from assets and, for each resource archive it lists, copies the
 * archive into app file storage and extracts it with a password into the image directory. Each
 * successful extraction saves the config's items into the tb_image table and then invokes the
 * caller's callback. The save is gated by the resource version stored in PrefKey.RES_VERSION, so
 * rows are written only when the config carries a newer version. initDatabase must run before any
 * database access so that TJDataBaseHelper builds tb_image through TableCreator.
 */
package app.ixratra

import android.database.sqlite.SQLiteDatabase
import app.game.PrefKey
import app.game.ZipUtils
import app.util.SdkThreadDispatcher
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import com.app.core.tools.GsonCache
import com.google.gson.Gson
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.imp.DataBaseImp
import com.cyvanix.framework.utils.ConstantUtil
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.Tools

object ConfigLoader {
    /**设置数据库建表实现*/
    fun initDatabase() {
        TJDataBaseHelper.setDataBaseImp(TableCreator())
    }

    /**资源包解压密码*/
    private const val ZIP_PASSWORD = "123aaaaddcccczm"

    fun loadConfig() {
        // Same load as loadConfigAsync, with a callback that does nothing.
        loadConfigAsync { }
    }

    /**
     * 异步加载内置 local.config：复制并解压资源包，解压成功后入库并回调
     */
    fun loadConfigAsync(callBack: () -> Unit) {
        // Reading, copying and extracting are handed to SdkThreadDispatcher, so the callback runs
        // when extraction reports success, not when this call returns.
        SdkThreadDispatcher.dispatchSafely {
            loadLocalConfig(callBack)
        }
    }

    /**加载本地config，资源包解压成功后入库并回调*/
    private fun loadLocalConfig(callBack: () -> Unit) {
        //加载local.config本地数据文件
        val localConfigInputStream = Tools.getAssetsInputSteam("local.config")
        // A missing asset gives a null stream, and then nothing is loaded and the callback never
        // fires.
        localConfigInputStream?.let {
            try {
                val localInfoStr = FileUtil.Reader.readToText(it)
                val localInfoObj = Gson().fromJson(localInfoStr, ConfigInfo::class.java)
                // Gson returns null for empty input, which skips all work silently.
                if (localInfoObj != null) {
                    for (localPath in localInfoObj.resZipList) {
                        // Each listed entry serves as both the asset name and the path relative to
                        // the files directory where the copy is written.
                        val resZipPath = ConstantUtil.getFilesPath() + localPath
                        val resOutPath = ConstantUtil.getImageFilesPath()
                        val localInputStream = Tools.getAssetsInputSteam(localPath)
                        FileUtil.copyFile(localInputStream, resZipPath)
                        // The save and the callback run once per extracted archive, so with two
                        // archives the callback fires twice, and the second save writes nothing
                        // because the stored version was already raised.
                        ZipUtils.unzipWithPassword(resZipPath, ZIP_PASSWORD, resOutPath){flag:Boolean->
                            if(flag){
                                saveConfigItems(localInfoObj, TbImageObj.TYPE_1)
                                callBack()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures in reading, parsing or copying are only logged, and the callback is not
                // invoked.
                LogUtil.exception(e)
            }
        }
    }

    private fun saveConfigItems(info: ConfigInfo, type: Int) {
        val database = TJDataBaseHelper.create(BaseApplication.context).database
        val codeList = TbImageDAO.getCodeList()
        val version: Int = PrefKey.RES_VERSION.value as Int
        // Example: stored 3 and config 4 writes all items; stored 4 and config 4 skips the whole
        // list, updates included.
        if (version < info.version) {
            // The stored version is raised before any row is written.
            PrefKey.RES_VERSION.value = info.version
            database.beginTransaction()

            for (itemInfo in info.itemList) {
                // Known codes keep their purchase and progress columns, and only data, nameMap and
                // lockType are replaced; new codes start not bought and not finished.
                if (!codeList.contains(itemInfo.name)) {
                    val imageObj = TbImageObj()
                    imageObj.code = itemInfo.name
                    imageObj.data = Gson().toJson(itemInfo.data)
                    imageObj.isBuy = false
                    imageObj.lockType = itemInfo.lockType
                    imageObj.isFinish = false
                    // maxSize is the number of entries in the item's data list.
                    imageObj.maxSize = itemInfo.data.size
                    imageObj.isLocal = true
                    imageObj.type = type
                    imageObj.showAt = itemInfo.showAt
                    imageObj.version = info.version
                    imageObj.nameMap = Gson().toJson(itemInfo.nameMap)
                    imageObj.createAt = System.currentTimeMillis()
                    imageObj.changeAt = System.currentTimeMillis()
                    TbImageDAO.add(imageObj)
                } else {
                    TbImageDAO.change(itemInfo.name, GsonCache.getGson().toJson(itemInfo.data), GsonCache.getGson().toJson(itemInfo.nameMap), itemInfo.lockType)
                }
            }
            // Marking success before endTransaction commits every insert and change made inside
            // the transaction together.
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    /**
     * Creates the single tb_image table keyed by code; onUpgrade leaves an existing table as it
     * is.
     */
    class TableCreator : DataBaseImp {
        override fun onCreate(db: SQLiteDatabase) {
            // Boolean columns are stored as integers with default 0, and showAt, createAt and
            // changeAt hold millisecond times.
            val sql = "create table tb_image(" +
                    " code varchar(36) Primary key," +
                    "data varchar," +
                    "nameMap varchar," +
                    "isBuy integer default 0," +
                    "lockType integer," +
                    "version integer default 0," +
                    "isLocal integer default 0," +
                    "isFinish integer default 0," +
                    "playTime integer default 0," +
                    "maxSize integer," +
                    "type integer default 1," +
                    "isPlaying integer default 0," +
                    "showAt long ," +
                    "createAt long," +
                    "changeAt long" +
                    ");"
            db.execSQL(sql)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}
