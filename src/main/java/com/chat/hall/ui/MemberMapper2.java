/*
 * Maps each HallThanks.Member to the value ThanksController.sortKeyOf returns for the bound
 * controller.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallThanks;

public final class MemberMapper2 implements java.util.function.Function {
  public final ThanksController source;

  public MemberMapper2(ThanksController source) {
    this.source = source;
  }

  @Override
  public final Object apply(Object object) {
    return ThanksController.sortKeyOf(source, (HallThanks.Member) object);
  }
}
