package app.translate

import translation.PinyinTranslator as TranslatorItem

/**
 * Holds the configured translators in list order.
 */
class TranslatorConfig(val translators: List<TranslatorItem>)
