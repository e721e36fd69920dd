package app.translate

import translation.Translator as TranslatorItem

/**
 * Holds the configured translators in list order.
 */
class TranslatorConfig(val translators: List<TranslatorItem>)
