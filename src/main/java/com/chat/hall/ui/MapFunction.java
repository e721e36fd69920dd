package com.chat.hall.ui;

import j$.util.function.Function$_CC;

import java.util.Map;
import java.util.function.Function;

public final class MapFunction implements Function {
  public final Map map;

  public MapFunction(Map map) {
    this.map = map;
  }

  @Override
  public Function andThen(Function function) {
    return Function$_CC.$default$andThen(this, function);
  }

  @Override
  public final Object apply(Object obj) {
    // Maps each group option to its section key from the held map; any other input type fails the
    // cast.
    return SectionIndexer.sectionKeyOf(this.map, (SheetPickers.GroupOption) obj);
  }

  public Function compose(Function function) {
    return Function$_CC.$default$compose(this, function);
  }
}
