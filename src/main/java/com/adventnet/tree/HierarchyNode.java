/*
 * Value of one tree node: its key row, its parent's key row (null for a root), an ID and a list of
 * children that TreeManager fills, walks and copies.
 */
package com.adventnet.tree;

import com.adventnet.persistence.Row;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree; a root has no parent key.
 */
public class HierarchyNode implements Serializable {
  Row key;
  Row parentKey;
  /**
   * Stays 0 until TreeManager.addNode assigns it from a counter shared by all tree types.
   */
  long nodeID;
  /**
   * getChildNodes hands out this list itself, so TreeManager links and unlinks children by editing
   * it directly.
   */
  List<HierarchyNode> childNodes = new ArrayList<>();

  public HierarchyNode(Row key, Row parentKey) {
    this.key = key;
    this.parentKey = parentKey;
  }

  public Row getKey() {
    return key;
  }

  public Row getParentKey() {
    return parentKey;
  }

  public void setParentKey(Row parentKey) {
    this.parentKey = parentKey;
  }

  public long getNodeID() {
    return nodeID;
  }

  public void setNodeID(long nodeID) {
    this.nodeID = nodeID;
  }

  public List<HierarchyNode> getChildNodes() {
    return childNodes;
  }
}
