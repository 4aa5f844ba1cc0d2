/*
 * Subclasses FileProvider with no changes, so it keeps all of FileProvider's behaviour.
 */
package com.kw.lib_common

import androidx.core.content.FileProvider

class MyProvider : FileProvider() {
}
