/*
 * Checks that a stateful tree manager bean still finds its tree after the container passivates and
 * activates it, and that calls fail once the bean is removed. The activation is seen through a
 * filter on the logger named after the bean class, which collects every message.
 */
package com.adventnet.tree;

import static com.adventnet.tree.TreeExample.folder;
import static org.junit.Assert.*;

import com.adventnet.persistence.Row;
import com.adventnet.tree.manager.ejb.TreeManagerBean;
import com.adventnet.tree.manager.ejb.TreeManagerRemote;
import com.adventnet.tree.manager.ejb.TreeManagerRemoteHome;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;

import org.junit.Test;

public class TreeManagerSessionTest {
  static Logger logger = Logger.getLogger(TreeManagerBean.class.getName());

  @Test
  public void keepsTreeAcrossPassivationUntilRemoved() throws Exception {
    Properties properties = new Properties();
    // Defines a stateful container named passivating with capacity 1, bulk passivation of 1 and a
    // 1-second check, so an idle bean is soon passivated.
    properties.put("passivating", "new://Container?type=STATEFUL");
    properties.put("passivating.Capacity", "1");
    properties.put("passivating.BulkPassivate", "1");
    properties.put("passivating.Frequency", "1");
    InitialContext ctx = TreeExample.start(properties);
    StringBuffer logged = new StringBuffer();
    logger.setLevel(Level.FINER);
    // Copies every message into logged; append never returns null, so every record still passes
    // the filter.
    logger.setFilter(record -> logged.append(record.getMessage()) != null);
    TreeManagerRemote manager = ((TreeManagerRemoteHome)ctx.lookup("TreeManagerRemoteHome")).create();
    Row tree = folder("session");
    manager.addNode(tree, new HierarchyNode(folder("a"), null));
    // idle sessions are passivated every second
    Thread.sleep(3000);
    // The tree must still be readable after the bean has been activated again.
    assertEquals(1, manager.levelOfElement(tree, folder("a")));
    assertTrue(logged.indexOf("EJB Activated") >= 0);
    manager.remove();
    // Once removed, the bean no longer answers, and the call fails with a RemoteException.
    assertThrows(RemoteException.class, () -> manager.levelOfElement(tree, folder("a")));
  }
}
