/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.beldalin.wukongim.manager;

public abstract class AbstractManagerScheduler {
}
