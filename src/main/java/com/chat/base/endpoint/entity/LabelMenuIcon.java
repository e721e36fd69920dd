/*
 * Empty abstract base type with no members of its own.
 */
package com.chat.base.endpoint.entity;

public abstract class LabelMenuIcon {
}
