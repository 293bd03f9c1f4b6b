package com.adventnet.tree.notification;

import com.adventnet.ds.notification.NotificationServiceException;
import com.adventnet.tree.query.TreeQuery;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the server's tree query notification service, which cannot be had here: it keeps
 * which registered (treeQueryID, messageListenerID) pairs are started, and delivers nothing.
 */
public class TreeQueryNotificationService implements TreeQueryNotification {
  Map<List<String>, Boolean> started = new HashMap<>();

  public synchronized void registerForNotification(String treeQueryID, TreeQuery treeQuery, String messageListenerID, long[] rootToPath) {
    started.put(Arrays.asList(treeQueryID, messageListenerID), false);
  }

  public synchronized void unRegister(String messageListenerID) {
    started.keySet().removeIf(pair -> pair.get(1).equals(messageListenerID));
  }

  public synchronized void unRegister(String treeQueryID, String messageListenerID) {
    started.remove(Arrays.asList(treeQueryID, messageListenerID));
  }

  public synchronized void start(String treeQueryID, String messageListenerID) throws NotificationServiceException {
    if(started.replace(Arrays.asList(treeQueryID, messageListenerID), true) == null) {
      throw new NotificationServiceException(treeQueryID + " is not registered for " + messageListenerID);
    }
  }

  public synchronized void stop(String treeQueryID, String messageListenerID) throws NotificationServiceException {
    if(!Boolean.TRUE.equals(started.replace(Arrays.asList(treeQueryID, messageListenerID), false))) {
      throw new NotificationServiceException(treeQueryID + " is not started for " + messageListenerID);
    }
  }
}
