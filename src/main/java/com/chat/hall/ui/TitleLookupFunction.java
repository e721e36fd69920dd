/*
 * Reads an option's stored title from the given map; SectionIndexer uses it as the tie-break sort
 * key, and arguments that are not GroupOption fail the cast.
 */
package com.chat.hall.ui;

import androidx.annotation.NonNull;


import java.util.Map;
import java.util.function.Function;

/**
 * 标题 Map 查找函数。
 */
public final class TitleLookupFunction implements Function {

    public final Map titleMap;

    public TitleLookupFunction(@NonNull final Map titleMap) {
        this.titleMap = titleMap;
    }


    @Override
    public Object apply(final Object o) {
        return titleMap.get((SheetPickers.GroupOption) o);
    }

}
