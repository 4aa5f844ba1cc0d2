/*
 * Encodes text as a QR code with ZXing and turns the module matrix into a black-and-white ARGB
 * bitmap of the requested size. If a logo is given, it is scaled over the centre of a mutable copy
 * of that bitmap.
 */
package com.kw.lib_common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 功能：生成二维码图片（ZXing 编码），可在中间叠加一个 logo
 */
object QrCodeUtils {
    @JvmStatic
    fun createQrCode(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap {
        // A margin of 1 keeps a one-module quiet zone instead of ZXing's wider default, and UTF-8
        // lets non-ASCII text encode.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // Each pixel index maps to column index % width and row index / width; e.g. with width
        // 200, index 450 is x 50, y 2.
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        if (logo == null) {
            return bitmap
        }
        // The logo covers the middle fifth, which the code's error correction reads past.
        val qr = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        // The target rect spans two fifths to three fifths of each side, e.g. 80 to 120 on a
        // 200-pixel code; a null source rect scales the whole logo into it.
        Canvas(qr).drawBitmap(logo, null, Rect(width * 2 / 5, height * 2 / 5, width * 3 / 5, height * 3 / 5), null)
        return qr
    }
}
