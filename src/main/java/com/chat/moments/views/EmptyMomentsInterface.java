/*
 * Declares an empty interface with no methods.
 */
package com.chat.moments.views;

public interface EmptyMomentsInterface {

}
