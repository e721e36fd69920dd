/*
 * Sorts friend and mail-list entities in place by their pying strings with a bubble sort, reached
 * through a single shared instance. Each adjacent pair is compared character by character, and the
 * first differing character decides whether the two swap. Strings that match over their shared
 * length are never swapped, so a longer string can stay before its own prefix.
 */
package com.chat.uikit.utils;

import com.chat.uikit.contacts.FriendUIEntity;
import com.chat.uikit.enity.MailListEntity;

import java.util.List;

public class PinyinSorter {

    private void bubbleSwapMail(int i, List<MailListEntity> copy) {

        String prev = copy.get(i).pying;
        String next = copy.get(i + 1).pying;

        // Only the shared length is compared: "ab" against "a" checks one matching character and
        // leaves the order as it is.
        int minLength = Math.min(prev.length(), next.length());

        for (int k = 0; k < minLength; k++) {
            char prevChar = prev.charAt(k);
            char nextChar = next.charAt(k);

            if (prevChar < nextChar) {
                return;
            }
            if (prevChar > nextChar) {
                MailListEntity mailListEntity = copy.get(i);
                copy.set(i, copy.get(i + 1));
                copy.set(i + 1, mailListEntity);
                return;
            }
        }
    }


    private void bubbleSwapFriend(int i, List<FriendUIEntity> copy) {

        String prev = copy.get(i).pying;
        String next = copy.get(i + 1).pying;

        int minLength = Math.min(prev.length(), next.length());

        for (int k = 0; k < minLength; k++) {
            char prevChar = prev.charAt(k);
            char nextChar = next.charAt(k);

            if (prevChar < nextChar) {
                return;
            }
            if (prevChar > nextChar) {
                FriendUIEntity entity = copy.get(i);
                copy.set(i, copy.get(i + 1));
                copy.set(i + 1, entity);
                return;
            }
        }
    }

    /**
     * Tests only the first character; an empty string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public boolean isLetterInitial(String initial) {
        return Character.isLetter(initial.substring(0, 1).charAt(0));
    }


    public boolean isDigitInitial(String initial) {
        return Character.isDigit(initial.substring(0, 1).charAt(0));
    }


    public static PinyinSorter getInstance() {
        return InstanceFactory.get();
    }

    /**
     * Holder class whose instance is created when get is first called, through the JVM's lazy
     * class initialization.
     */
    private abstract static class InstanceFactory {

        private static final PinyinSorter instance = new PinyinSorter();

        static PinyinSorter get() {
            return instance;
        }
    }


    private PinyinSorter() {
    }

    public void sortFriends(List<FriendUIEntity> friendUIEntities) {
        bubbleSortFriends(friendUIEntities);
    }

    private void bubbleSortFriends(List<FriendUIEntity> copy) {
        // Pass i compares adjacent pairs up to index size-2-i, so each pass covers one fewer pair;
        // lists of size 0 or 1 skip both loops.
        for (int i = 0; i < copy.size() - 1; i++) {
            for (int ia = 0; ia < copy.size() - 1 - i; ia++) {
                bubbleSwapFriend(ia, copy);
            }
        }
    }

    /**
     * Uses the same nested loops as bubbleSortFriends, but swaps mail-list entries through
     * bubbleSwapMail.
     */
    public void sortMailList(List<MailListEntity> copy) {
        for (int i = 0; i < copy.size() - 1; i++) {
            for (int ia = 0; ia < copy.size() - 1 - i; ia++) {
                bubbleSwapMail(ia, copy);
            }
        }
    }
}
