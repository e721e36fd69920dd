/*
 * Adds suppressed exceptions through reflection and supplies a default Random. Throwable's public
 * methods are scanned once, when ThrowableMethods is first accessed. addSuppressedSafe does
 * nothing if no addSuppressed(Throwable) method was found. The file-level suppression permits use
 * of kotlin.random's internal FallbackThreadLocalRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.exception

import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

abstract class ExceptionHelper {

    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: java.lang.reflect.Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull { method -> method.name == "addSuppressed" && method.parameterTypes.single() == Throwable::class.java }
            getSuppressedMethod = methods.firstOrNull { method -> method.name == "getSuppressed" }
        }
    }

    open fun addSuppressedSafe(cause: Throwable, exception: Throwable) {
        //适配版本，防止在老版本上出现找不到addSuppressed方法
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun defaultRandom(): Random = FallbackThreadLocalRandom()
}
