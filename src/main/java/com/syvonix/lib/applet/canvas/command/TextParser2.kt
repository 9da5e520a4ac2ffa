/*
 * Takes the first JSON entry as a string through optString and ignores the other entries.
 */
package com.syvonix.lib.applet.canvas.command

import org.json.JSONArray

val TextParser2: (data: JSONArray) -> ParseResult<String> = { ParseResult.of(it.optString(0)) }
