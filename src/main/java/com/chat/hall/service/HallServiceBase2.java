/*
 * Declares an empty abstract base class in the hall service package.
 */
package com.chat.hall.service;

public abstract class HallServiceBase2 {
}
