/*
 * Checks archive passwords and extracts archives with zip4j. checkPassword runs on the caller's
 * thread and tests the password by reading one byte of the first encrypted file entry. Each
 * extraction call starts a new thread that validates the archive, extracts everything into the
 * output folder and passes success or failure to the callback, so the callback runs on that
 * background thread.
 */
package app.game

import com.cyvanix.framework.utils.LogUtil
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader

object ZipUtils {
    fun checkPassword(resPath: String, password: String): Boolean {
        val zipFile = ZipFile(resPath)
        zipFile.setPassword(password.toCharArray())
        // An archive that zip4j does not accept as valid gives false, the same result as a
        // rejected password.
        if (!zipFile.isValidZipFile) return false
        // With no encrypted file entry, as in a plain archive or one holding only directories, any
        // password is accepted and the result is true.
        val header = zipFile.fileHeaders.filterIsInstance<FileHeader>()
            .firstOrNull { it.isEncrypted && !it.isDirectory } ?: return true
        return try {
            // Reading a single byte makes zip4j decrypt the entry, and a rejected password
            // surfaces here as ZipException.
            zipFile.getInputStream(header).use { it.read(ByteArray(1)) }
            true
        } catch (e: ZipException) {
            false
        }
    }

    fun unzipWithPassword(resPath: String,
                      password: String,
                      outFolder:String,
                      function: (Boolean) -> Unit = {}){
        UnzipWithPasswordThread(resPath,password, outFolder,function).start()
    }

    fun unzip(resPath: String,
                  outFolder:String,
                  function: (Boolean) -> Unit = {}){
        UnzipThread(resPath, outFolder, function).start()
    }

    private class UnzipThread(val resPath: String,
                              val outFolder:String,
                              val function: (Boolean) -> Unit):Thread(){
        override fun run() {
            val zipFile = ZipFile(resPath)
            var result:Boolean
            // result is false when this check fails or when extraction throws ZipException; no
            // other exception type is caught.
            if(zipFile.isValidZipFile){
                try {
                    zipFile.extractAll(outFolder)
                    result = true
                }catch (e:ZipException){
                    e.printStackTrace()
                    result = false
                }
            }else{
                result = false
            }
            function(result)
        }

    }
    private class UnzipWithPasswordThread(val resPath: String,
                                          val password: String,
                                          val outFolder:String,
                                          val function: (Boolean) -> Unit):Thread(){
        override fun run() {
            val zipFile = ZipFile(resPath)
            // The password is set before the validity check and extraction, so encrypted entries
            // can be decrypted.
            zipFile.setPassword(password.toCharArray())
            var result :Boolean
            if(zipFile.isValidZipFile){
                try {
                    zipFile.extractAll(outFolder)
                    result = true
                }catch (e:ZipException){
                    e.printStackTrace()
                    // Unlike the plain variant, this one also reports the exception through
                    // LogUtil.
                    LogUtil.exception(e)
                    result = false
                }
            }else{
                result = false
            }
            function(result)
        }

    }

}
