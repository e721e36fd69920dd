/*
 * Keeps an undo/redo history of HistoryState snapshots as a list of transitions, each storing the
 * state before and after one change. index counts the transitions currently applied: back undoes
 * the one before it, and next reapplies the one at it. push drops any redo entries and records a
 * new transition. Consecutive pushes with the same non-empty key merge into one entry. The list is
 * capped at 100 entries.
 */
package com.chat.hall.ui;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

final class HistoryStack {
  private final List entries = new ArrayList();
  /**
   * Entries before index are applied and entries from index on can be redone; index ranges from 0
   * to entries.size().
   */
  private int index;
  private HistoryState current;
  /**
   * The key of the last recorded push. back, next, reset and duplicateCurrent clear it, so the
   * following push always starts a new entry.
   */
  private String lastKey = "";

  private void truncateForward() {
    if (index < entries.size()) entries.subList(index, entries.size()).clear();
  }

  private void trimHistory() {
    int excess = entries.size() - 100;
    if (excess > 0) {
      // Drops the oldest entries and shifts index by the same amount. Right after an add, index
      // equals the size, so it stays non-negative.
      entries.subList(0, excess).clear();
      index -= excess;
    }
  }

  void clearKey() {
    lastKey = "";
  }

  boolean hasNext() {
    return index < entries.size();
  }

  boolean hasPrevious() {
    return index > 0;
  }

  /**
   * Pushes a copy of current with the fourth field emptied and sticky set. If that copy equals
   * current, push ignores it. Either way, the result is the state now current.
   */
  HistoryState duplicateCurrent() {
    if (current == null) return null;
    clearKey();
    push("", new HistoryState(current.first, current.second, current.third, "", current.fifth, true));
    clearKey();
    return current;
  }

  void push(String key, HistoryState state) {
    // A null or unchanged state is ignored, and the very first state becomes the base without
    // creating an entry.
    if (state == null || state.equals(current)) return;
    if (current == null) {
      reset(state);
      return;
    }
    truncateForward();
    if (key == null) key = "";
    // Merging: for example, push("a", S1) from S0 and then push("a", S2) leaves one entry S0→S2. A
    // further push("a", S0) removes that entry, because the change returned to where it started.
    if (!key.isEmpty() && key.equals(lastKey) && index > 0) {
      HistoryEntry entry = (HistoryEntry) entries.get(index - 1);
      if (key.equals(entry.key)) {
        entry.state = state;
        current = state;
        if (entry.previous.equals(state)) {
          entries.remove(--index);
          clearKey();
        }
        return;
      }
    }
    entries.add(new HistoryEntry(current, state, key));
    index++;
    current = state;
    lastKey = key;
    trimHistory();
  }

  HistoryState next() {
    clearKey();
    if (!hasNext()) return null;
    current = ((HistoryEntry) entries.get(index++)).state;
    return current;
  }

  void reset(HistoryState state) {
    entries.clear();
    index = 0;
    current = state;
    clearKey();
  }

  HistoryState back() {
    clearKey();
    if (!hasPrevious()) return null;
    current = ((HistoryEntry) entries.get(--index)).previous;
    return current;
  }

  /**
   * Snapshot compared by value. Null strings are stored as empty, so null and "" count as equal.
   */
  static final class HistoryState {
    final String first;
    final String second;
    final String third;
    final String fourth;
    final String fifth;
    final boolean sticky;

    HistoryState(String third, String fifth, String key, String subtype, String extMetadata, boolean sticky) {
      this.first = nullToEmpty(third);
      this.second = nullToEmpty(fifth);
      this.third = nullToEmpty(key);
      this.fourth = nullToEmpty(subtype);
      this.fifth = nullToEmpty(extMetadata);
      this.sticky = sticky;
    }

    private static String nullToEmpty(String value) {
      return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof HistoryState)) return false;
      HistoryState other = (HistoryState) obj;
      return first.equals(other.first)
        && second.equals(other.second)
        && third.equals(other.third)
        && fourth.equals(other.fourth)
        && fifth.equals(other.fifth)
        && sticky == other.sticky;
    }

    @Override
    public int hashCode() {
      return Objects.hash(first, second, third, fourth, fifth, sticky);
    }
  }

  private static final class HistoryEntry {
    final HistoryState previous;
    HistoryState state;
    final String key;

    HistoryEntry(HistoryState previous, HistoryState state, String key) {
      this.previous = previous;
      this.state = state;
      this.key = key;
    }
  }
}
