/*
 * Session bean that forwards tree-query notification calls to a TreeQueryNotification service,
 * which it looks up in JNDI under the name treequerynotification during ejbCreate. The bean keeps
 * no notification state of its own, and each business method passes its arguments straight to that
 * service. ejbCreate must therefore succeed before any other call is made.
 */
package com.adventnet.tree.notification.ejb;

import com.adventnet.ds.notification.NotificationServiceException;
import com.adventnet.tree.notification.TreeQueryNotification;
import com.adventnet.tree.query.TreeQuery;

import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

public class TreeQueryNotificationBean implements SessionBean , TreeQueryNotification {
  SessionContext ssct = null;
  String treeType;
  Logger logger;
  /**
   * Set only in ejbCreate; the lifecycle callbacks leave it untouched, so every business method
   * depends on that one lookup.
   */
  TreeQueryNotification tqns = null;

  public TreeQueryNotificationBean() {
    logger = Logger.getLogger(this.getClass().getName());
  }
  /**
    * Creates a session Bean
    */
  public void ejbCreate() throws CreateException,RemoteException {
    try {
      InitialContext ic = new InitialContext();
      tqns = (TreeQueryNotification)ic.lookup("treequerynotification");
    }
    catch(Exception e ) {
      // The cause appears only in the message text, because this CreateException is built from a
      // string.
      throw new CreateException("Exception while looking up treequerynotification service "+e);
    }
  }

  public void ejbRemove() {
  }

  public void ejbPassivate() {
  }

  public void ejbActivate() {
  }
  public void setSessionContext(SessionContext cntx) {
    ssct=cntx;
  }

  public void registerForNotification(String treeQueryID, TreeQuery treeQuery,String messageListenerID,long[] rootToPath)throws NotificationServiceException,java.rmi.RemoteException{
    tqns.registerForNotification(treeQueryID,treeQuery,messageListenerID,rootToPath);
  }

  /**
   * There are two unRegister overloads: this one takes only the listener ID, and the next also
   * takes a tree query ID.
   */
  public void unRegister(String messageListenerID)throws java.rmi.RemoteException {
    tqns.unRegister(messageListenerID);
  }

  public void unRegister(String treeQueryID, String messageListenerID) throws java.rmi.RemoteException{
    tqns.unRegister(treeQueryID, messageListenerID);
  }

  public void start(String treeQueryID, String messageListenerID) throws java.rmi.RemoteException,NotificationServiceException {
    tqns.start(treeQueryID, messageListenerID);
  }

  public void stop(String treeQueryID, String messageListenerID) throws java.rmi.RemoteException,NotificationServiceException {
    tqns.stop(treeQueryID, messageListenerID);
  }

}
