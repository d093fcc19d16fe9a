/*
 * Stores theme settings as a JSON object. encode writes a version, the preset's enum name and, as
 * hex strings, only the custom colours that are set; decode reads those keys back and leaves
 * anything absent at its default.
 */
package app.postr

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

// ── persistence ───────────────────────────────────────────────────────────────

internal object ThemeCodec {
    fun decode(raw: String?): ThemeSettings {
        if (raw.isNullOrBlank()) return ThemeSettings()
        // If the JSON is malformed or its root is not an object, the block throws, and any failure
        // yields default settings.
        return runCatching {
            val o = Json.parseToJsonElement(raw).jsonObject
            // A missing key or a JSON null gives null here. For preset that means NIGHT_AMBER, and
            // so does an unknown name.
            fun str(name: String) = o[name]?.jsonPrimitive?.contentOrNull
            ThemeSettings(
                preset = str("preset")?.let { n -> ThemePreset.entries.find { it.name == n } } ?: ThemePreset.NIGHT_AMBER,
                customBackground = str("background")?.let(::parseThemeColor),
                customText = str("text")?.let(::parseThemeColor),
                customButton = str("button")?.let(::parseThemeColor),
            )
        }.getOrDefault(ThemeSettings())
    }

    fun encode(settings: ThemeSettings): String = buildJsonObject {
        put("version", 1)
        put("preset", settings.preset.name)
        settings.customBackground?.let { put("background", it.themeColorHex()) }
        settings.customText?.let { put("text", it.themeColorHex()) }
        settings.customButton?.let { put("button", it.themeColorHex()) }
    }.toString()
}
