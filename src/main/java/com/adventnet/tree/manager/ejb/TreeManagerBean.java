/*
 * Session bean that serves tree operations for one tree type by forwarding each call to a
 * TreeManager built from that type's tree definition. ejbCreate reads the type from the bean
 * environment, then builds the manager through createTreeManager. Passivation and removal clean up
 * and drop the manager, and activation rebuilds it from the retained treeType. Most forwarding
 * methods mark the container transaction rollback-only when the manager throws TreeException and
 * then rethrow it, so a failed tree call is not committed.
 */
package com.adventnet.tree.manager.ejb;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.tree.HierarchyNode;
import com.adventnet.tree.TreeException;
import com.adventnet.tree.TreeManagerUtility;
import com.adventnet.tree.manager.TreeManager;
import com.adventnet.tree.query.TreeQuery;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class TreeManagerBean implements SessionBean {
  /**
   * Container-supplied context, set in setSessionContext before any business call; the forwarding
   * methods use it to mark the transaction rollback-only.
   */
  SessionContext ssct = null;
  /**
   * Kept across passivation, unlike the manager, so ejbActivate can rebuild the manager for the
   * same tree.
   */
  String treeType;
  /**
   * Every business method delegates to this manager; it is null after ejbPassivate or ejbRemove
   * until createTreeManager assigns a new one.
   */
  TreeManager localTreeManager;
  Logger logger = Logger.getLogger(this.getClass().getName());

  /**
    * Creates a session Bean
    */
  public void ejbCreate() throws CreateException,RemoteException,TreeException {
    try {
      // The tree type comes from the bean's environment entries
      Context ctx = (Context)new InitialContext().lookup("java:/comp/env/");
      // A missing entry raises NamingException, which the catch below turns into a TreeException.
      treeType = (String)ctx.lookup("TreeType");
      logger.log(Level.FINER, "EJB Create invoked :{0}",treeType);
      createTreeManager();
    } catch(NamingException ne) {
      // Only this message reaches the caller; the NamingException is not attached as the cause.
      throw new TreeException("TreeType is not set as environmentable variable");
    }
  }

  public void ejbRemove() {
    logger.log(Level.FINER, "EJB remove invoked :{0}",treeType);
    try
    {
      // Cleanup failures are logged and swallowed so that removal always finishes.
      localTreeManager.cleanup();
		} catch(Exception e) {
      logger.log(Level.SEVERE, "Exception while clean up : {0}",e.getMessage());
    }
    // Both fields are nulled, so the instance can no longer serve calls.
    logger = null;
    localTreeManager = null;
  }

  public void ejbPassivate() {
    logger.log(Level.FINER, "EJB passivate invoked : {0}",treeType);
    try
    {
      // The manager is released before passivation; only treeType and the context remain to
      // rebuild from.
      localTreeManager.cleanup();
		} catch(Exception e) {
      logger.log(Level.SEVERE, "Exception while cleanup : {0}",e.getMessage());
    }
    logger = null;
    localTreeManager = null;
  }

  public void ejbActivate() {
    try
    {
      // The logger must be recreated first, because ejbPassivate set it to null and the next line
      // uses it.
      logger = Logger.getLogger(this.getClass().getName());
      logger.log(Level.FINER, "EJB Activate invoked : {0}: {1}",new Object[] {treeType,localTreeManager});
      // Builds a new manager from treeType, since passivation cleared the previous one.
      createTreeManager();
      logger.log(Level.FINER, "EJB Activated :{0}: {1}",new Object[] {treeType,localTreeManager});
		} catch(Exception e) {
      logger.log(Level.SEVERE, "Exception while ejbnActivate of TreManager Session for treeType:{0} : {1}",new Object[] {treeType,e.getMessage()});
      // Any failure, including a TreeException from the rebuild, is wrapped unchecked because
      // ejbActivate cannot declare checked exceptions.
      throw new RuntimeException(e);
    }
  }
  public void setSessionContext(SessionContext cntx) {
    ssct=cntx;
  }

  /**
   * Delegates to the manager; on TreeException it marks the transaction rollback-only before
   * rethrowing, so the caller's transaction cannot commit. Other exceptions pass through without
   * marking it.
   */
  public HierarchyNode addNode(Row treeIdentifier,HierarchyNode hierarchyNode) throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return (localTreeManager.addNode(treeIdentifier,hierarchyNode));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  public HierarchyNode deleteNode(Row treeIdentifier,Row startingParentKey)throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.deleteNode(treeIdentifier,startingParentKey));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  public HierarchyNode moveNode(Row treeIdentifier,Row key,Row newParentKey)throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.moveNode(treeIdentifier,key,newParentKey));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  /**
   * The same delegate, mark rollback and rethrow pattern is used by each getNode overload, both
   * single-key getAncestors overloads and getTreePath.
   */
  public HierarchyNode getNode(Row treeIdentifier, Row key, int numberOfLevels)throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.getNode(treeIdentifier,key, numberOfLevels));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  public HierarchyNode getNode(Row treeIdentifier, Row key)throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.getNode(treeIdentifier,key));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  public HierarchyNode getNode(TreeQuery treeQuery )throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.getNode(treeQuery));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  public HierarchyNode getAncestors(Row treeIdentifier,Row key)throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.getAncestors(treeIdentifier,key));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  public HierarchyNode getAncestors(Row treeIdentifier,Row key,int level)throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.getAncestors(treeIdentifier,key,level));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  public long[] getTreePath(Row treeIdentifier,Row key)throws
                                  java.rmi.RemoteException,TreeException {
    try
    {
      return(localTreeManager.getTreePath(treeIdentifier,key));
    }
    catch(TreeException te)
    {
      ssct.setRollbackOnly();
      throw te;
    }
  }

  /**
   * This method and the next two do not mark rollback, so a TreeException propagates with the
   * transaction state left as it was.
   */
  public int levelOfElement(Row treeIdentifier,Row key)throws
                                  java.rmi.RemoteException,TreeException {
		return(localTreeManager.levelOfElement(treeIdentifier,key));
  }

  /**
   * This batch overload takes a list of keys and returns the manager's Map as is, rather than a
   * HierarchyNode.
   */
  public Map getAncestors(Row treeIdentifier,List keyList)throws
                                  java.rmi.RemoteException,TreeException {
    return(localTreeManager.getAncestors(treeIdentifier,keyList));
  }

  public SelectQuery getAncestorQuery(Row treeIdentifier,Row key)throws
                                  java.rmi.RemoteException,TreeException {
		return(localTreeManager.getAncestorQuery(treeIdentifier,key));
  }

  /**
   * Loads the definition DataObject for treeType and builds a fresh TreeManager from it. It is
   * called from ejbCreate and ejbActivate, so treeType must already be set. Any exception is
   * wrapped in TreeException with the cause kept.
   */
  private void createTreeManager()throws TreeException {
    try
    {
      DataObject tdef = TreeManagerUtility.getTreeDefinition(treeType);
      localTreeManager  = new TreeManager(tdef);
    }
    catch(Exception e)
    {
      throw new TreeException(e);
    }
  }
}
