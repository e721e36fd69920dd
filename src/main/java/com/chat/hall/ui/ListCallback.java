/*
 * Adapts a list result into a call to LatestRequestTracker.deliverList, passing along the loader,
 * page size, cache key, source name and downstream callback captured when the adapter was built.
 */
package com.chat.hall.ui;

import java.util.List;

public final class ListCallback implements java.util.function.Consumer {
  public final LatestRequestTracker loader;
  public final int pageSize;
  public final String cacheKey;
  public final String sourceName;
  public final java.util.function.Consumer callback;

  public ListCallback(LatestRequestTracker loader, int pageSize, String cacheKey, String sourceName,
    java.util.function.Consumer callback) {
    this.loader = loader;
    this.pageSize = pageSize;
    this.cacheKey = cacheKey;
    this.sourceName = sourceName;
    this.callback = callback;
  }

  @Override
  public final void accept(Object object) {
    // The argument is cast to List without a check.
    LatestRequestTracker.deliverList(loader, pageSize, cacheKey, sourceName, callback, (List) object);
  }
}
