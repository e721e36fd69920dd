/*
 * Assigns label members to alphabetical sections keyed by the first character of pying. Lists
 * should go through sort first, so that the index and neighbour lookups see each section as one
 * contiguous run.
 */
package com.chat.label

import com.chat.label.entity.KLabelMember

/**
 * 标签成员按拼音首字母分区。
 */
object LabelMemberSections {

    @JvmStatic
    fun sectionLetter(member: KLabelMember): String {
        val first = member.pying.firstOrNull()
        return when {
            // A leading letter gives its uppercase form; an empty pying or a non-letter such as
            // '9' gives '#'.
            first != null && first.isLetter() -> first.uppercaseChar().toString()
            else -> "#"
        }
    }

    @JvmStatic
    fun sort(source: List<KLabelMember>): List<KLabelMember> {
        // '#' members come after all lettered ones because false orders before true, then by
        // uppercase pying, e.g. 'li', 'Wang', '9x'.
        return source.sortedWith(
            compareBy<KLabelMember> { sectionLetter(it) == "#" }
                .thenBy { it.pying.uppercase() }
        )
    }

    @JvmStatic
    fun letters(source: List<KLabelMember>): ArrayList<String> {
        // Each distinct section appears once, letters ascending and '#' last, e.g. [L, W, #].
        return ArrayList(
            source.map { sectionLetter(it) }
                .distinct()
                .sortedWith(compareBy({ it == "#" }, { it }))
        )
    }

    @JvmStatic
    fun indexOfSection(source: List<KLabelMember>, letter: String): Int {
        return source.indexOfFirst { sectionLetter(it).equals(letter, ignoreCase = true) }
    }

    @JvmStatic
    fun isSectionStart(source: List<KLabelMember>, position: Int): Boolean {
        // Out-of-range positions are never section starts, while position 0 always is.
        if (position < 0 || position >= source.size) return false
        if (position == 0) return true
        val current = sectionLetter(source[position])
        val previous = sectionLetter(source[position - 1])
        return !current.equals(previous, ignoreCase = true)
    }

    @JvmStatic
    fun countInSection(source: List<KLabelMember>, letter: String): Int {
        return source.count { sectionLetter(it).equals(letter, ignoreCase = true) }
    }
}
