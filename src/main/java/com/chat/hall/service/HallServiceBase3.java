/*
 * Declares an empty abstract class in the hall service package, with no members.
 */
package com.chat.hall.service;

public abstract class HallServiceBase3 {
}
