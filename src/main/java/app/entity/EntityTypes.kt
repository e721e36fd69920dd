/*
 * Holds string constants naming entity kinds; @JvmStatic exposes each one to Java callers as a
 * static getter.
 */
package app.entity

/**
 * 常用类型常量，供业务方法引用。
 */
abstract class EntityTypes {
    companion object {
        @JvmStatic
        val botCommandType: String = "bot_command"

        @JvmStatic
        val mentionType: String = "mention"

        @JvmStatic
        val linkType: String = "link"
    }
}
