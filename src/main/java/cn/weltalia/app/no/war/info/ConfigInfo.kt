package cn.weltalia.app.no.war.info

/**
 * The bundled assets/local.config: its version, the level packs to unzip and one item per level.
 */
class ConfigInfo {
    var version = 0
    var resZipList: List<String> = arrayListOf()
    var itemList: List<Item> = arrayListOf()

    class Item {
        var name = ""
        /** Rows of the picture, 1 a filled cell and 0 a blank one. */
        var data: List<IntArray> = arrayListOf()
        var lockType = 0
        var showAt = 0L
        var nameMap: Map<String, String>? = null
    }
}
