/*
 * Checked failure of tree operations, carrying either a message or an underlying cause.
 */
package com.adventnet.tree;

public class TreeException extends Exception {
  public TreeException(String message) {
    super(message);
  }

  public TreeException(Throwable cause) {
    super(cause);
  }
}
