/*
 * Chooses whether inserted lines go before or after the target line.
 */
package com.melvaza.sharedutils100.editor;

public enum InsertType {
  BEFORE, AFTER;
}
