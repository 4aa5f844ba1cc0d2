/*
 * FileProvider subclass with no overrides, giving the module its own provider class.
 */
package com.kw.module_select

import androidx.core.content.FileProvider

class SelectFileProvider : FileProvider() {}
