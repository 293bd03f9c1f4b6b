/*
 * Shared setup for the tests and a runnable demo. start boots the embedded container through its
 * JNDI factory and binds the notification service, and folder builds Folder key rows by NAME. main
 * adds nodes from its arguments to one tree and prints the tree from the first node added. It then
 * prints the last node's ID path, level and ancestors, and finally registers and starts a
 * notification for that node.
 */
package com.adventnet.tree;

import com.adventnet.persistence.Row;
import com.adventnet.tree.manager.ejb.TreeManagerRemote;
import com.adventnet.tree.manager.ejb.TreeManagerRemoteHome;
import com.adventnet.tree.notification.TreeQueryNotificationService;
import com.adventnet.tree.notification.ejb.TreeQueryNotificationRemote;
import com.adventnet.tree.notification.ejb.TreeQueryNotificationRemoteHome;
import com.adventnet.tree.query.TreeQuery;

import java.util.Arrays;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Adds its arguments ("name" a root, "name:parent" a child) to a tree and prints it.
 */
public class TreeExample {
  /**
   * Boots the embedded container and binds the tree query notification service.
   */
  public static InitialContext start(Properties properties) throws NamingException {
    // Creating an InitialContext with this factory starts the embedded OpenEJB container with the
    // given properties, including any extra container definitions.
    properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
    InitialContext ctx = new InitialContext(properties);
    ctx.bind("treequerynotification", new TreeQueryNotificationService());
    return ctx;
  }

  public static Row folder(String name) {
    Row key = new Row("Folder");
    // The tests rely on two calls with the same name giving equal keys.
    key.set("NAME", name);
    return key;
  }

  public static void main(String[] args) throws Exception {
    InitialContext ctx = start(new Properties());
    TreeManagerRemote manager = ((TreeManagerRemoteHome)ctx.lookup("TreeManagerRemoteHome")).create();
    Row tree = folder("example"), first = null, last = null;
    for(String arg : args) {
      // For example, "b:a" gives [b, a] and adds b under a, while "a" alone adds a root.
      String[] names = arg.split(":");
      try {
        manager.addNode(tree, new HierarchyNode(folder(names[0]), names.length > 1 ? folder(names[1]) : null));
        last = folder(names[0]);
        // The first successful add must be a root, because a child needs its parent already
        // stored, so first is the tree that gets printed.
        first = first == null ? last : first;
      } catch(TreeException te) {
        // A refused node is reported and skipped, and first and last keep their earlier values.
        System.out.println(te.getMessage());
      }
    }
    print(manager.getNode(tree, first), "");
    long[] path = manager.getTreePath(tree, last);
    System.out.println("Path of " + last.get("NAME") + ": " + Arrays.toString(path) + ", level " + manager.levelOfElement(tree, last));
    print(manager.getAncestors(tree, last), "");
    TreeQueryNotificationRemote notification = ((TreeQueryNotificationRemoteHome)ctx.lookup("TreeQueryNotificationRemoteHome")).create();
    // Registers for the last node alone, at 0 levels, with its path from the root.
    notification.registerForNotification("example", new TreeQuery(tree, last, 0), "example", path);
    notification.start("example", "example");
    System.out.println("Notification of " + last.get("NAME") + " registered and started");
  }

  /**
   * Indents two spaces per level and shows each node's ID.
   */
  static void print(HierarchyNode node, String indent) {
    System.out.println(indent + node.getKey().get("NAME") + " (" + node.getNodeID() + ")");
    for(HierarchyNode child : node.getChildNodes()) {
      print(child, indent + "  ");
    }
  }
}
