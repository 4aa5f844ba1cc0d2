/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.kw.lib_common.aliPlayer.manager;

public interface EmptyMarker {
}
