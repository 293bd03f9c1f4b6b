/*
 * Remote business interface that clients get from TreeManagerRemoteHome.create. Each method
 * matches a public method of TreeManagerBean, which forwards it to its TreeManager. Every method
 * may throw RemoteException for transport failures and TreeException from the tree layer. For most
 * of them, a TreeException also leaves the caller's transaction marked rollback-only.
 */
package com.adventnet.tree.manager.ejb;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.Row;
import com.adventnet.tree.HierarchyNode;
import com.adventnet.tree.TreeException;
import com.adventnet.tree.query.TreeQuery;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface TreeManagerRemote extends EJBObject {

  public HierarchyNode addNode(Row treeIdentifier, HierarchyNode hierarchyNode) throws RemoteException, TreeException;

  public HierarchyNode deleteNode(Row treeIdentifier, Row startingParentKey) throws RemoteException, TreeException;

  public HierarchyNode moveNode(Row treeIdentifier, Row key,Row newParentKey) throws RemoteException, TreeException;

  public HierarchyNode getNode(Row treeIdentifier, Row key, int numberOfLevels) throws RemoteException, TreeException;

  public HierarchyNode getNode(Row treeIdentifier, Row key) throws RemoteException, TreeException;

  public HierarchyNode getNode(TreeQuery treeQuery ) throws RemoteException, TreeException;

  public HierarchyNode getAncestors(Row treeIdentifier,Row key) throws RemoteException, TreeException;

  public HierarchyNode getAncestors(Row treeIdentifier,Row key,int level) throws RemoteException, TreeException;

  public long [] getTreePath(Row treeIdentifier,  Row key ) throws RemoteException,TreeException;

  public int levelOfElement(Row treeIdentifier,Row key) throws RemoteException, TreeException;

  /**
   * This shares its name with the single-key getAncestors but takes a List of keys and returns a
   * Map.
   */
  public Map getAncestors(Row treeIdentifier, List keyList ) throws RemoteException,TreeException;

  public SelectQuery getAncestorQuery(Row treeIdentifier,Row key) throws RemoteException,TreeException;
}
