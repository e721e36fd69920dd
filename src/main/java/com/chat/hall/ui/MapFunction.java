/*
 * Wraps a map in a Function that turns each group option into its section key through
 * SectionIndexer.sectionKeyOf.
 */
package com.chat.hall.ui;


import java.util.Map;
import java.util.function.Function;

public final class MapFunction implements Function {
  public final Map map;

  public MapFunction(Map map) {
    this.map = map;
  }


  @Override
  public final Object apply(Object obj) {
    return SectionIndexer.sectionKeyOf(this.map, (SheetPickers.GroupOption) obj);
  }

}
