/*
 * Remote view that combines the EJB object contract with the TreeQueryNotification methods.
 */
package com.adventnet.tree.notification.ejb;

import com.adventnet.tree.notification.TreeQueryNotification;

import javax.ejb.EJBObject;

public interface TreeQueryNotificationRemote extends EJBObject, TreeQueryNotification {
 
}
