/*
 * Empty abstract base type with no members, state or behavior.
 */
package com.chat.hall.ui;

public abstract class ReportPanelBase {}
