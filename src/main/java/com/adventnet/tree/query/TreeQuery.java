/*
 * Serializable request for one tree node plus a number of levels below it, which
 * TreeManager.getNode(TreeQuery) unpacks; 0 levels gives the node alone.
 */
package com.adventnet.tree.query;

import com.adventnet.persistence.Row;

import java.io.Serializable;

public class TreeQuery implements Serializable {
  Row treeIdentifier;
  Row key;
  int numberOfLevels;

  public TreeQuery(Row treeIdentifier, Row key, int numberOfLevels) {
    this.treeIdentifier = treeIdentifier;
    this.key = key;
    this.numberOfLevels = numberOfLevels;
  }

  public Row getTreeIdentifier() {
    return treeIdentifier;
  }

  public Row getKey() {
    return key;
  }

  public int getNumberOfLevels() {
    return numberOfLevels;
  }
}
