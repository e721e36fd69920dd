package app.translate

/**
 * Holds the configured translators in list order.
 */
class TranslatorConfig(val translators: List<TranslatorItem>)
