/*
 * Empty interface with no members, so implementing it adds no behavior.
 */
package com.kw.module_select.view

interface Marker
