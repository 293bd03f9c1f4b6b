/*
 * Remote operations for notifications on a tree query. A registration pairs a query ID with a
 * listener ID and a root-to-node ID path, such as getTreePath returns, and it is then started and
 * stopped by that pair.
 */
package com.adventnet.tree.notification;

import com.adventnet.ds.notification.NotificationServiceException;
import com.adventnet.tree.query.TreeQuery;

import java.rmi.RemoteException;

public interface TreeQueryNotification {
  public void registerForNotification(String treeQueryID, TreeQuery treeQuery, String messageListenerID, long[] rootToPath) throws NotificationServiceException, RemoteException;

  public void unRegister(String messageListenerID) throws RemoteException;

  public void unRegister(String treeQueryID, String messageListenerID) throws RemoteException;

  public void start(String treeQueryID, String messageListenerID) throws RemoteException, NotificationServiceException;

  public void stop(String treeQueryID, String messageListenerID) throws RemoteException, NotificationServiceException;
}
