/*
 * Holds trees in memory and answers structural queries over them. STORES maps a tree type to its
 * trees, a tree identifier row to one tree, and a node key row to its stored node. Every manager
 * built for the same type gets the same map, so the nodes outlive any one manager. Stored nodes
 * reach their children through childNodes, while a child names its parent only by key, so upward
 * walks go through find and downward walks through the child lists. Reads return fresh copies cut
 * to a depth by copy, so changes to them never reach the store.
 */
package com.adventnet.tree.manager;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.tree.HierarchyNode;
import com.adventnet.tree.TreeException;
import com.adventnet.tree.query.TreeQuery;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Keeps the trees of one tree type in a store that every manager of the type shares, so that it
 * outlives passivation. Nodes are handed out as copies.
 */
public class TreeManager {
  /**
   * Static, so it lasts as long as the class stays loaded; it is keyed by the TREETYPE of the
   * definition.
   */
  static final Map<String, Map<Row, Map<Row, HierarchyNode>>> STORES = new ConcurrentHashMap<>();
  /**
   * One sequence across all types and trees, so IDs are not reused within a run, even after a
   * delete.
   */
  static final AtomicLong NODE_IDS = new AtomicLong();
  String nodeTable;
  Map<Row, Map<Row, HierarchyNode>> trees;

  public TreeManager(DataObject treeDefinition) {
    Row definition = treeDefinition.getFirstRow("TreeDefinition");
    nodeTable = (String)definition.get("NODETABLE");
    // computeIfAbsent on the ConcurrentHashMap gives two managers of one type, created at the same
    // time, the same inner map.
    trees = STORES.computeIfAbsent((String)definition.get("TREETYPE"), type -> new HashMap<>());
  }

  public void cleanup() {
    // Drops only this manager's reference; the trees stay in STORES for the next manager of the
    // type.
    trees = null;
  }

  public HierarchyNode addNode(Row treeIdentifier, HierarchyNode hierarchyNode) throws TreeException {
    Map<Row, HierarchyNode> tree = trees.computeIfAbsent(treeIdentifier, id -> new HashMap<>());
    // Only the given node is stored: a copy at 0 levels drops any children the caller attached,
    // and the caller's object is never kept.
    HierarchyNode node = copy(hierarchyNode, 0);
    if(tree.containsKey(node.getKey())) {
      throw new TreeException(node.getKey() + " is already in tree " + treeIdentifier);
    }
    // find throws if the parent key is not in this tree, and that happens before the node is
    // linked, given an ID or put in the map.
    if(node.getParentKey() != null) {
      find(treeIdentifier, node.getParentKey()).getChildNodes().add(node);
    }
    // The ID is taken only after both checks pass, so a refused add uses up no number.
    node.setNodeID(NODE_IDS.incrementAndGet());
    tree.put(node.getKey(), node);
    // Returning a copy keeps the stored node out of the caller's reach.
    return copy(node, 0);
  }

  public HierarchyNode deleteNode(Row treeIdentifier, Row key) throws TreeException {
    HierarchyNode node = find(treeIdentifier, key);
    // Unlinks the node from its parent's child list; a root has no parent to unlink from.
    detach(treeIdentifier, node);
    // Removes the keys of the whole subtree from the map, but the returned node keeps its child
    // lists, so deleting b from a(b(c))(d) returns b(c).
    forget(trees.get(treeIdentifier), node);
    return node;
  }

  public HierarchyNode moveNode(Row treeIdentifier, Row key, Row newParentKey) throws TreeException {
    HierarchyNode node = find(treeIdentifier, key);
    HierarchyNode newParent = find(treeIdentifier, newParentKey);
    // chain lists the nodes from the root down to the new parent. If node is among them, the new
    // parent is node itself or lies below it. For example, moving b under c in a(b(c)) gives the
    // chain [a, b, c], which holds b. contains compares by identity, since HierarchyNode does not
    // override equals, and that works because chain returns the stored nodes.
    if(chain(treeIdentifier, newParentKey).contains(node)) {
      throw new TreeException("Cannot move " + key + " under itself or its subtree");
    }
    // Must run before setParentKey, because detach finds the old parent through the current
    // parentKey.
    detach(treeIdentifier, node);
    node.setParentKey(newParentKey);
    newParent.getChildNodes().add(node);
    // Returns a copy of the whole moved subtree.
    return copy(node, Integer.MAX_VALUE);
  }

  public HierarchyNode getNode(Row treeIdentifier, Row key, int numberOfLevels) throws TreeException {
    return copy(find(treeIdentifier, key), numberOfLevels);
  }

  public HierarchyNode getNode(Row treeIdentifier, Row key) throws TreeException {
    return getNode(treeIdentifier, key, Integer.MAX_VALUE);
  }

  public HierarchyNode getNode(TreeQuery treeQuery) throws TreeException {
    return getNode(treeQuery.getTreeIdentifier(), treeQuery.getKey(), treeQuery.getNumberOfLevels());
  }

  public HierarchyNode getAncestors(Row treeIdentifier, Row key) throws TreeException {
    return getAncestors(treeIdentifier, key, Integer.MAX_VALUE);
  }

  /**
   * From level levels above key (or the root) down to key, each holding the next as its child.
   */
  public HierarchyNode getAncestors(Row treeIdentifier, Row key, int level) throws TreeException {
    List<HierarchyNode> chain = chain(treeIdentifier, key);
    HierarchyNode ancestors = null;
    // Walks chain from key, the last entry, back up to index n-1-level, stopping at the root, and
    // wraps each copy around the one before it. For example, the chain [a, b, c] with level 1 runs
    // i = 2, 1 and gives b(c), while level 0 gives c alone. Copies taken at 0 levels keep siblings
    // out of the result.
    for(int i = chain.size() - 1; i >= Math.max(0, chain.size() - 1 - level); i--) {
      HierarchyNode above = copy(chain.get(i), 0);
      if(ancestors != null) {
        above.getChildNodes().add(ancestors);
      }
      ancestors = above;
    }
    return ancestors;
  }

  public Map getAncestors(Row treeIdentifier, List keyList) throws TreeException {
    Map<Row, HierarchyNode> ancestors = new HashMap<>();
    for(Row key : (List<Row>)keyList) {
      ancestors.put(key, getAncestors(treeIdentifier, key));
    }
    return ancestors;
  }

  public long[] getTreePath(Row treeIdentifier, Row key) throws TreeException {
    // IDs run from the root down to key, so a root's path has one element.
    return chain(treeIdentifier, key).stream().mapToLong(HierarchyNode::getNodeID).toArray();
  }

  public int levelOfElement(Row treeIdentifier, Row key) throws TreeException {
    // A root is level 1 and its children are level 2; an unknown key throws instead of returning
    // 0.
    return getTreePath(treeIdentifier, key).length;
  }

  public SelectQuery getAncestorQuery(Row treeIdentifier, Row key) throws TreeException {
    // Keys are listed root first and end with key itself.
    return new SelectQuery(nodeTable, chain(treeIdentifier, key).stream().map(HierarchyNode::getKey).collect(Collectors.toList()));
  }

  HierarchyNode find(Row treeIdentifier, Row key) throws TreeException {
    Map<Row, HierarchyNode> tree = trees.get(treeIdentifier);
    // An unknown tree and an unknown key in a known tree fail the same way.
    HierarchyNode node = tree == null ? null : tree.get(key);
    if(node == null) {
      throw new TreeException(key + " is not in tree " + treeIdentifier);
    }
    return node;
  }

  List<HierarchyNode> chain(Row treeIdentifier, Row key) throws TreeException {
    LinkedList<HierarchyNode> chain = new LinkedList<>();
    // Climbs by parent key, putting each found node at the front, until it reaches a node with no
    // parent; it throws if any key on the way is missing.
    for(Row above = key; above != null; above = chain.getFirst().getParentKey()) {
      chain.addFirst(find(treeIdentifier, above));
    }
    return chain;
  }

  void detach(Row treeIdentifier, HierarchyNode node) throws TreeException {
    if(node.getParentKey() != null) {
      // List.remove matches by identity here, since HierarchyNode does not override equals.
      find(treeIdentifier, node.getParentKey()).getChildNodes().remove(node);
    }
  }

  static void forget(Map<Row, HierarchyNode> tree, HierarchyNode node) {
    // The recursion follows the stored child lists and leaves them intact.
    tree.remove(node.getKey());
    for(HierarchyNode child : node.getChildNodes()) {
      forget(tree, child);
    }
  }

  /**
   * levels counts how many generations below node are copied: 0 gives the node alone, 1 adds its
   * children, and Integer.MAX_VALUE gives the whole subtree. Every copy gets its own child list.
   */
  static HierarchyNode copy(HierarchyNode node, int levels) {
    HierarchyNode copy = new HierarchyNode(node.getKey(), node.getParentKey());
    copy.setNodeID(node.getNodeID());
    if(levels > 0) {
      for(HierarchyNode child : node.getChildNodes()) {
        copy.getChildNodes().add(copy(child, levels - 1));
      }
    }
    return copy;
  }
}
