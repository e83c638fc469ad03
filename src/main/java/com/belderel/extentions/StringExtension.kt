package com.belderel.extentions

import android.graphics.Paint
import android.os.Build

fun String.canShowEmoji(): Boolean {
    val paint = Paint()
    // Before Android M there is no hasGlyph, so the text width is compared with the
    // width of a missing glyph and the width of a known emoji instead.
    val missingGlyphWidth = paint.measureText("\uFFFE") // noncharacter, drawn as a missing glyph
    val penguinWidth = paint.measureText("\uD83D\uDC27") // penguin emoji
    val canShow: Boolean
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        canShow = paint.hasGlyph(this)
    } else {
        val real = paint.measureText(this) //actual
        // Accepted widths lie above the missing-glyph width and below 1.25 times the penguin's; a
        // 40 px penguin gives an upper bound of 50 px.
        canShow = (real > missingGlyphWidth) && (real < penguinWidth * 1.25)
    }
    return canShow
}

/**
 * Keeps input order and drops entries that cannot be drawn; may return an empty array.
 */
fun Array<String>.canShowEmoji(): Array<String> {
    val canShow = ArrayList<String>()
    forEach { emoji ->
        if (emoji.canShowEmoji()) {
            canShow.add(emoji)
        }
    }
    return canShow.toTypedArray()
}
