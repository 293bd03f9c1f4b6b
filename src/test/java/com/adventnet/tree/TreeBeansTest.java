/*
 * Exercises the tree manager and notification beans through the embedded container's JNDI context.
 * Before each test a fresh four-node tree is built under its own identifier, and results are
 * compared as strings made by names. The tests cover adding, depth-limited reads, deletes, moves,
 * ancestors, paths, an unknown tree type, how the transaction is marked when an exception is
 * thrown, and notification registration.
 */
package com.adventnet.tree;

import static com.adventnet.tree.TreeExample.folder;
import static org.junit.Assert.*;

import com.adventnet.ds.notification.NotificationServiceException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.Row;
import com.adventnet.tree.manager.ejb.TreeManagerRemote;
import com.adventnet.tree.manager.ejb.TreeManagerRemoteHome;
import com.adventnet.tree.notification.ejb.TreeQueryNotificationRemote;
import com.adventnet.tree.notification.ejb.TreeQueryNotificationRemoteHome;
import com.adventnet.tree.query.TreeQuery;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.TransactionManager;

import org.apache.openejb.loader.SystemInstance;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TreeBeansTest {
  static InitialContext ctx;
  static int trees;
  /**
   * JUnit makes a new instance for each test, so the static counter gives each test its own tree
   * identifier in the shared store.
   */
  Row tree = folder("tree" + ++trees);
  TreeManagerRemote manager;
  HierarchyNode a, b, c;

  @BeforeClass
  public static void start() throws Exception {
    ctx = TreeExample.start(new Properties());
  }

  /** a with children b and d, c under b */
  @Before
  public void build() throws Exception {
    manager = ((TreeManagerRemoteHome)ctx.lookup("TreeManagerRemoteHome")).create();
    a = add("a", null);
    b = add("b", "a");
    c = add("c", "b");
    add("d", "a");
  }

  HierarchyNode add(String name, String parent) throws Exception {
    return manager.addNode(tree, new HierarchyNode(folder(name), parent == null ? null : folder(parent)));
  }

  /**
   * Writes a node's NAME followed by each child in parentheses, so the built tree reads
   * a(b(c))(d).
   */
  static String names(HierarchyNode node) {
    String names = (String)node.getKey().get("NAME");
    for(HierarchyNode child : node.getChildNodes()) {
      names += "(" + names(child) + ")";
    }
    return names;
  }

  @Test
  public void addsAndReadsToLevels() throws Exception {
    // c is already in the tree, so adding it again fails even under another parent; e fails
    // because its parent x does not exist.
    assertThrows(TreeException.class, () -> add("c", "d"));
    assertThrows(TreeException.class, () -> add("e", "x"));
    assertEquals("a(b(c))(d)", names(manager.getNode(tree, folder("a"))));
    // One level reaches b and d but not c.
    assertEquals("a(b)(d)", names(manager.getNode(tree, folder("a"), 1)));
    assertEquals("b", names(manager.getNode(new TreeQuery(tree, folder("b"), 0))));
  }

  @Test
  public void deletesSubtree() throws Exception {
    // The removed node comes back with its subtree, and c has left the tree too, which is why c
    // can be added again under d.
    assertEquals("b(c)", names(manager.deleteNode(tree, folder("b"))));
    add("c", "d");
    assertEquals("a(d(c))", names(manager.getNode(tree, folder("a"))));
  }

  @Test
  public void movesSubtreeButNotUnderItself() throws Exception {
    assertEquals("b(c)", names(manager.moveNode(tree, folder("b"), folder("d"))));
    assertEquals("a(d(b(c)))", names(manager.getNode(tree, folder("a"))));
    // Moving b under itself, or under its own child c, must fail.
    assertThrows(TreeException.class, () -> manager.moveNode(tree, folder("b"), folder("b")));
    assertThrows(TreeException.class, () -> manager.moveNode(tree, folder("b"), folder("c")));
  }

  @Test
  public void readsAncestors() throws Exception {
    assertEquals("a(b(c))", names(manager.getAncestors(tree, folder("c"))));
    // One level up from c starts at b.
    assertEquals("b(c)", names(manager.getAncestors(tree, folder("c"), 1)));
    Map ancestors = manager.getAncestors(tree, Arrays.asList(folder("c"), folder("d")));
    // The map is keyed by the requested rows, so an equal Row built afresh finds the entry.
    assertEquals("a(d)", names((HierarchyNode)ancestors.get(folder("d"))));
    SelectQuery query = manager.getAncestorQuery(tree, folder("c"));
    // Folder is the node table the tests expect from the tree definition the beans use.
    assertEquals("Folder", query.getTableName());
    assertEquals(Arrays.asList(folder("a"), folder("b"), folder("c")), query.getKeys());
  }

  @Test
  public void readsPathAndLevel() throws Exception {
    // The IDs returned by add are those of the stored nodes, listed root first.
    assertArrayEquals(new long[] {a.getNodeID(), b.getNodeID(), c.getNodeID()}, manager.getTreePath(tree, folder("c")));
    assertEquals(3, manager.levelOfElement(tree, folder("c")));
    // A tree identifier with no nodes throws instead of giving an empty path.
    assertThrows(TreeException.class, () -> manager.getTreePath(folder("other"), folder("c")));
  }

  @Test
  public void refusesUnknownTreeType() {
    assertThrows(TreeException.class, () -> TreeManagerUtility.getTreeDefinition("Unknown"));
  }

  @Test
  public void rollsBackOnAddButNotOnLevel() throws Exception {
    // The bean calls run inside a transaction begun here, so its status shows how the container
    // handled each exception.
    TransactionManager tm = SystemInstance.get().getComponent(TransactionManager.class);
    tm.begin();
    assertThrows(TreeException.class, () -> add("a", null));
    // A TreeException from addNode must leave the transaction marked for rollback.
    assertEquals(Status.STATUS_MARKED_ROLLBACK, tm.getStatus());
    tm.rollback();
    tm.begin();
    assertThrows(TreeException.class, () -> manager.levelOfElement(tree, folder("x")));
    // A TreeException from levelOfElement must leave the transaction active.
    assertEquals(Status.STATUS_ACTIVE, tm.getStatus());
    tm.rollback();
  }

  @Test
  public void startsAndStopsRegisteredNotifications() throws Exception {
    TreeQueryNotificationRemote notification = ((TreeQueryNotificationRemoteHome)ctx.lookup("TreeQueryNotificationRemoteHome")).create();
    // A null query is accepted at registration.
    notification.registerForNotification("q1", null, "l", new long[] {1});
    notification.registerForNotification("q2", null, "l", new long[] {1, 2});
    // Stopping a pair that is registered but not yet started fails.
    assertThrows(NotificationServiceException.class, () -> notification.stop("q1", "l"));
    notification.start("q1", "l");
    notification.stop("q1", "l");
    notification.unRegister("q1", "l");
    // After q1 alone is unregistered, starting q1 fails.
    assertThrows(NotificationServiceException.class, () -> notification.start("q1", "l"));
    notification.start("q2", "l");
    // The one-argument unRegister drops every registration of listener l, so q2 goes as well.
    notification.unRegister("l");
    assertThrows(NotificationServiceException.class, () -> notification.start("q2", "l"));
  }
}
