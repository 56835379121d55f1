// Stand-in for the framework runtime (io.dcloud.uts) that hosts the plug-in: its object and JSON
// object types, which print as JSON of their keys and fields so that a host can show them.
package io.dcloud.uts

import java.lang.reflect.Modifier

typealias string = String
typealias number = Number

annotation class JsonNotNull

interface IUTSObject

open class UTSObject : IUTSObject {
    // The fields of this object's classes below UTSObject and UTSJSONObject, the base class's first.
    internal open fun jsonEntries(): MutableMap<String, Any?> {
        val classes = ArrayList<Class<*>>()
        var type: Class<*>? = javaClass
        while (type != null && type != UTSObject::class.java && type != UTSJSONObject::class.java) {
            classes.add(0, type)
            type = type.superclass
        }
        val entries = LinkedHashMap<String, Any?>()
        for (declaring in classes) {
            for (field in declaring.declaredFields) {
                if (field.isSynthetic || Modifier.isStatic(field.modifiers) || field.name.contains('$')) continue
                field.isAccessible = true
                entries[field.name] = field.get(this)
            }
        }
        return entries
    }

    override fun toString(): String = toJson(jsonEntries())
}

// The keys the script side sent, then the fields of the class that reads them.
open class UTSJSONObject(vararg keys: Pair<String, Any?>) : UTSObject() {
    private val keys = linkedMapOf(*keys)

    fun getString(key: String): String? = keys[key] as? String

    override fun jsonEntries(): MutableMap<String, Any?> = LinkedHashMap(keys).apply { putAll(super.jsonEntries()) }
}

internal fun toJson(value: Any?): String = when (value) {
    null -> "null"
    is Number, is Boolean -> value.toString()
    is UTSObject -> value.toString()
    is Collection<*> -> value.joinToString(",", "[", "]") { toJson(it) }
    is Map<*, *> -> value.entries.joinToString(",", "{", "}") { quote(it.key.toString()) + ":" + toJson(it.value) }
    else -> quote(value.toString())
}

private fun quote(text: String): String {
    val out = StringBuilder("\"")
    for (c in text) {
        when {
            c == '"' || c == '\\' -> out.append('\\').append(c)
            c == '\n' -> out.append("\\n")
            c < ' ' -> out.append(String.format("\\u%04x", c.code))
            else -> out.append(c)
        }
    }
    return out.append('"').toString()
}
