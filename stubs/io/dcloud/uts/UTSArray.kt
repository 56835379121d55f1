// Stand-in for the framework runtime (io.dcloud.uts): the script side's array, its callbacks and the
// global functions and operators the plug-in imports.
package io.dcloud.uts

import kotlin.text.lastIndexOf as kotlinLastIndexOf
import kotlin.text.split as kotlinSplit
import kotlin.text.substring as kotlinSubstring

open class UTSArray<E>() : ArrayList<E>() {
    val length: Number get() = size

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    fun includes(item: E): Boolean = contains(item)

    operator fun get(index: Number): E = get(index.toInt())

    fun toKotlinList(): List<E> = toList()

    override fun toString(): String = toJson(this)
}

fun <E> utsArrayOf(vararg items: E): UTSArray<E> = UTSArray<E>().apply { addAll(items) }

// A script function: the script side may pass it any number of arguments.
open class UTSCallback(private val body: (Array<out Any?>) -> Any?) {
    operator fun invoke(vararg args: Any?): Any? = body(args)
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}

// Runs the function once after the delay, on a thread of its own.
fun setTimeout(callback: () -> Unit, delay: Number) {
    Thread {
        Thread.sleep(delay.toLong())
        callback()
    }.apply { isDaemon = true }.start()
}

object Math {
    fun abs(x: Number): Number = if (isFloating(x, 0)) kotlin.math.abs(x.toDouble()) else kotlin.math.abs(x.toLong())
}

private fun isFloating(a: Number, b: Number) = a is Double || a is Float || b is Double || b is Float

private fun integral(value: Long): Number = if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value

operator fun Number.compareTo(other: Number): Int =
    if (isFloating(this, other)) toDouble().compareTo(other.toDouble()) else toLong().compareTo(other.toLong())

operator fun Number.plus(other: Number): Number =
    if (isFloating(this, other)) toDouble() + other.toDouble() else integral(toLong() + other.toLong())

operator fun Number.times(other: Number): Number =
    if (isFloating(this, other)) toDouble() * other.toDouble() else integral(toLong() * other.toLong())

operator fun Number.inc(): Number = this + 1

fun String.split(separator: String): UTSArray<String> = utsArrayOf(*kotlinSplit(separator).toTypedArray())

fun String.lastIndexOf(searchString: String): Number = kotlinLastIndexOf(searchString)

fun String.substring(start: Number): String = kotlinSubstring(start.toInt().coerceIn(0, length))

fun String.toLowerCase(): String = lowercase()
