/*
 * Wraps the cloud game-save calls: finding a save by name, listing the current user's saves and
 * uploading a local file as a save. Each method starts a background RxJava request and subscribes
 * one of the nested observers, which turns the outcome into a single callback invocation. Find and
 * upload report failure by passing null, while the list observer only prints the error and never
 * calls back. The Disposable from each subscription is ignored, so requests cannot be cancelled
 * from here.
 */
package app.gamesave

import com.tapsdk.bootstrap.gamesave.TapGameSave
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date

object GameSaveApi {

    fun queryGameSaveByName(name: String, function: (TapGameSave?) -> Unit) {
        val query = TapGameSave.getQueryWithUser().apply {
            // Limits the user-scoped query to saves whose "name" field equals the given name
            // exactly.
            whereEqualTo("name", name)
        }
        query.findInBackground().subscribe(FindFirstObserver(function))
    }

    fun listCurrentUserSaves(function: (List<TapGameSave>) -> Unit) {
        TapGameSave.getCurrentUserGameSaves().subscribe(SaveListObserver(function))
    }

    fun uploadGameSave(id: String?, name: String, file: File, summary: String, function: (TapGameSave?) -> Unit) {
        // The id is assigned to objectId as given, progressValue is fixed at 100 and modifiedAt is
        // stamped with the current time before saving.
        val gameSave = TapGameSave().apply {
            objectId = id
            this.name = name
            this.summary = summary
            this.progressValue = 100
            setGameFile(file.absolutePath)
            modifiedAt = Date()
        }
        gameSave.saveInBackground().subscribe(SaveObserver(function))
    }

    class FindFirstObserver(private val function: (TapGameSave?) -> Unit) : Observer<List<TapGameSave>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
            function.invoke(null)
        }

        override fun onComplete() {
        }

        override fun onNext(list: List<TapGameSave>) {
            val save = list.firstOrNull()
            // A save with no "gameFile" attached is reported as null, the same as an empty result,
            // so callers cannot tell the two cases apart.
            if (save != null && save.getLCFile("gameFile") != null) {
                function.invoke(save)
            } else {
                function.invoke(null)
            }
        }
    }

    class SaveListObserver(private val function: (List<TapGameSave>) -> Unit) : Observer<List<TapGameSave>> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * The callback is not invoked on error, so a caller waiting on it receives nothing.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {
        }

        override fun onNext(saves: List<TapGameSave>) {
            function.invoke(saves)
        }
    }

    class SaveObserver(private val function: (TapGameSave?) -> Unit) : Observer<TapGameSave> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
            function.invoke(null)
        }

        override fun onComplete() {
        }

        override fun onNext(t: TapGameSave) {
            function.invoke(t)
        }
    }
}
