/*
 * Holds two fixed palettes and a selection. init picks BLACK or WHITE from
 * LandSettings.isThemeDark, setTheme replaces the selection, and theme, current and colors all
 * read that one field. Colors gives some values under two names: canvasColor and islandBg both
 * return backgroundColor, and accentColor and primaryColor both return accent. setTheme does not
 * write LandSettings, so the stored choice and the selection can differ until init runs again.
 */
package com.dravorio.island.together.theme

import android.graphics.Color
import app.gesture.LandSettings

/**
 * The light (WHITE) or dark (BLACK) colours of the pages and the board. The choice is kept in
 * LandSettings.isThemeDark; setTheme switches the current one.
 */
object AppTheme {

    /**
     * Values are ARGB ints from android.graphics.Color. Only touchLineColor has alpha below
     * opaque, 0x66 of 0xFF, so the touch line lets the board show through. The other colours are
     * fully opaque.
     */
    class Colors(
        val backgroundColor: Int,
        val lineColor: Int,
        val strokeColor: Int,
        val fillColor: Int,
        val textColor: Int,
        val touchLineColor: Int,
        val bridgeColor: Int,
        val errorBridgeColor: Int,
        val lockedFillColor: Int,
        val lockedStrokeColor: Int,
        val lockedTextColor: Int,
        val selectedFillColor: Int,
        val selectedStrokeColor: Int,
        val selectedTextColor: Int,
        private val accent: Int,
        private val statusBar: Int
    ) {
        fun statusBarColor() = statusBar
        fun textColor() = textColor
        fun accentColor() = accent
        fun lineColor() = lineColor
        fun primaryColor() = accent
        fun bridgeColor() = bridgeColor
        fun canvasColor() = backgroundColor
        fun islandBg() = backgroundColor
        fun islandStroke() = strokeColor
        fun islandFill() = fillColor
        fun activeIslandFill() = selectedFillColor
        fun activeIslandStroke() = selectedStrokeColor
    }

    class Palette(val iconColor: Int)

    open class Theme(val name: String, val colors: Colors, val palette: Palette)

    /**
     * ThemeConfig adds nothing to Theme except the two companion instances WHITE and BLACK.
     */
    class ThemeConfig(name: String, colors: Colors, palette: Palette) : Theme(name, colors, palette) {
        companion object {
            /**
             * The light status bar uses the same colour as the background, and iconColor matches
             * textColor.
             */
            val WHITE = ThemeConfig(
                "WHITE", Colors(
                    backgroundColor = Color.rgb(0xF7, 0xF4, 0xEC),
                    lineColor = Color.rgb(0xE2, 0xDC, 0xCC),
                    strokeColor = Color.rgb(0x3A, 0x5A, 0x80),
                    fillColor = Color.WHITE,
                    textColor = Color.rgb(0x22, 0x2B, 0x38),
                    touchLineColor = Color.argb(0x66, 0x3A, 0x8E, 0xE6),
                    bridgeColor = Color.rgb(0x3A, 0x5A, 0x80),
                    errorBridgeColor = Color.rgb(0xE0, 0x3C, 0x31),
                    lockedFillColor = Color.rgb(0xD9, 0xE8, 0xD2),
                    lockedStrokeColor = Color.rgb(0x5B, 0x8C, 0x4A),
                    lockedTextColor = Color.rgb(0x3D, 0x66, 0x30),
                    selectedFillColor = Color.rgb(0xFF, 0xD5, 0x4F),
                    selectedStrokeColor = Color.rgb(0xE0, 0x8E, 0x00),
                    selectedTextColor = Color.rgb(0x22, 0x2B, 0x38),
                    accent = Color.rgb(0x2F, 0x6F, 0xB5),
                    statusBar = Color.rgb(0xF7, 0xF4, 0xEC)
                ), Palette(Color.rgb(0x22, 0x2B, 0x38))
            )
            /**
             * The dark theme follows the same pattern: the status bar matches the background, and
             * the icon colour matches the text colour.
             */
            val BLACK = ThemeConfig(
                "BLACK", Colors(
                    backgroundColor = Color.rgb(0x1A, 0x1D, 0x24),
                    lineColor = Color.rgb(0x2E, 0x33, 0x3D),
                    strokeColor = Color.rgb(0x8F, 0xB8, 0xE8),
                    fillColor = Color.rgb(0x26, 0x2B, 0x35),
                    textColor = Color.rgb(0xEE, 0xF1, 0xF6),
                    touchLineColor = Color.argb(0x66, 0x8F, 0xB8, 0xE8),
                    bridgeColor = Color.rgb(0x8F, 0xB8, 0xE8),
                    errorBridgeColor = Color.rgb(0xFF, 0x6B, 0x5E),
                    lockedFillColor = Color.rgb(0x27, 0x3D, 0x2A),
                    lockedStrokeColor = Color.rgb(0x7C, 0xC0, 0x6A),
                    lockedTextColor = Color.rgb(0xB8, 0xE6, 0xA8),
                    selectedFillColor = Color.rgb(0x7A, 0x5C, 0x10),
                    selectedStrokeColor = Color.rgb(0xFF, 0xC1, 0x2E),
                    selectedTextColor = Color.WHITE,
                    accent = Color.rgb(0x8F, 0xB8, 0xE8),
                    statusBar = Color.rgb(0x1A, 0x1D, 0x24)
                ), Palette(Color.rgb(0xEE, 0xF1, 0xF6))
            )
        }
    }

    /**
     * Starts as WHITE, so any read before init gets the light theme.
     */
    private var selected: ThemeConfig = ThemeConfig.WHITE

    val theme: ThemeConfig
        get() = selected

    val current: ThemeConfig
        get() = theme

    val colors: Colors
        get() = theme.colors

    fun init() {
        selected = if (LandSettings.isThemeDark) ThemeConfig.BLACK else ThemeConfig.WHITE
    }

    fun setTheme(config: ThemeConfig) {
        selected = config
    }

    /**
     * Compares by identity, so only the BLACK instance counts as dark, and any other ThemeConfig
     * passed to setTheme reads as light.
     */
    fun isDark(): Boolean = theme === ThemeConfig.BLACK

    fun isDarkMode(): Boolean = isDark()
}
