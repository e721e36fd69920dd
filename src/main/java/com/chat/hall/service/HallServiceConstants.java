/*
 * Empty abstract holder with no constants defined.
 */
package com.chat.hall.service;

public abstract class HallServiceConstants {
}
