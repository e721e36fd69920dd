/*
 * Empty abstract base type with no members; it only declares the type.
 */
package com.chat.hall.ui;

public abstract class HallAdapterBase {}
