package com.chat.hall.ui;

import java.util.function.Function;

/** Maps an option title to its sort title (pinyin of Chinese titles) for SectionIndexer. */
final class SectionOrder implements Function<Object, Object> {
    @Override
    public Object apply(Object title) {
        return SheetPickers.translate((String) title);
    }
}
