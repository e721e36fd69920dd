/*
 * Wraps a list of PinyinTranslator instances as a single configuration value.
 */
package app.translate

import translation.PinyinTranslator

class TranslatorConfig(val translators: List<PinyinTranslator>)
