/*
 * Home interface whose create call yields a TreeManagerRemote, or a TreeException when the bean's
 * tree type is not configured.
 */
package com.adventnet.tree.manager.ejb;

import com.adventnet.tree.TreeException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TreeManagerRemoteHome extends EJBHome {
    public TreeManagerRemote create()throws RemoteException, CreateException,TreeException;
}
