/*
 * Home interface whose create call returns the TreeQueryNotificationRemote view.
 */
package com.adventnet.tree.notification.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TreeQueryNotificationRemoteHome extends EJBHome {
    public TreeQueryNotificationRemote create()throws RemoteException, CreateException;
}
