package com.dravorio.island.together.info.game

/**
 * A row of the save point list: a saved board (code, shown name, save time), or with type 1 the
 * row that adds a slot.
 */
class LayerInfo(var code: String, var name: String, var time: String) {
    var type = 0

    constructor() : this("", "", "") {
        type = 1
    }
}
