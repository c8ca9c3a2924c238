package app.gesture

import com.dravorio.island.together.info.game.UserGameConfig
import io.paperdb.Book
import io.paperdb.Paper

/**
 * Together's progress in Paper books. A level is named by its key "<type>-<level>" (type such as
 * "6_9"); the book "levels_is_complete_<type>" holds the keys of the done levels, "land_config"
 * the saved boards, "land_progress" the unlocked (max) and last played level of each type.
 */
object GameStore {
    private fun doneBook(type: String): Book = Paper.book("levels_is_complete_$type")
    private val configBook: Book
        get() = Paper.book("land_config")
    private val progressBook: Book
        get() = Paper.book("land_progress")

    fun levelKey(type: String, level: Int): String = "$type-$level"

    private fun typeOf(key: String): String = key.substringBeforeLast('-')

    fun isComplete(key: String): Boolean = doneBook(typeOf(key)).contains(key)

    fun setGameDone(key: String, done: Boolean) {
        if (done) doneBook(typeOf(key)).write(key, true) else doneBook(typeOf(key)).delete(key)
    }

    fun setLevelComplete(key: String, done: Boolean) = setGameDone(key, done)

    fun saveBoolean(key: String, value: Boolean) = setGameDone(key, value)

    fun saveConfig(config: UserGameConfig) {
        configBook.write(config.key, config.toString())
    }

    /** The saved board of a level, or null when there is none or it can't be read. */
    fun loadConfig(key: String): UserGameConfig? {
        val json: String = configBook.read(key) ?: return null
        return try {
            UserGameConfig.fromJson(json)
        } catch (e: Exception) {
            null
        }
    }

    fun getMaxLevel(type: String): Int = progressBook.read<Int>("max_$type", 0) ?: 0

    fun setMaxLevel(type: String, level: Int) {
        progressBook.write("max_$type", level)
    }

    fun getLevel(type: String): Int = progressBook.read<Int>("last_$type", 0) ?: 0

    fun setLevel(type: String, level: Int) {
        progressBook.write("last_$type", level)
    }

    /** Levels up to this one can be opened: the first one after the highest done level. */
    fun unlockedLevel(type: String): Int = getMaxLevel(type)

    fun getProgress(type: String): Int = getMaxLevel(type)

    fun lastLevel(type: String): Int = getLevel(type)

    fun clearProgress(type: String) {
        doneBook(type).destroy()
        configBook.allKeys.filter { typeOf(it) == type }.forEach { configBook.delete(it) }
        setMaxLevel(type, 0)
        setLevel(type, 0)
    }
}
