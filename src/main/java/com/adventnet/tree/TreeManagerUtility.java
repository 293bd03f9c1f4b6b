/*
 * Builds the one-row DataObject that a TreeManager is constructed from, looking up the tree type's
 * node table in a classpath properties file.
 */
package com.adventnet.tree;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TreeManagerUtility {
  /**
   * Reads treeType from treedefinitions.properties, where it names the table of its nodes.
   */
  public static DataObject getTreeDefinition(String treeType) throws TreeException {
    Properties definitions = new Properties();
    // The file is read again on every call, and a read failure is wrapped in a TreeException.
    try (InputStream in = TreeManagerUtility.class.getResourceAsStream("/treedefinitions.properties")) {
      definitions.load(in);
    } catch(IOException e) {
      throw new TreeException(e);
    }
    String nodeTable = definitions.getProperty(treeType);
    if(nodeTable == null) {
      throw new TreeException("No tree definition for tree type " + treeType);
    }
    // TreeManager's constructor reads back exactly these TREETYPE and NODETABLE columns.
    Row definition = new Row("TreeDefinition");
    definition.set("TREETYPE", treeType);
    definition.set("NODETABLE", nodeTable);
    DataObject treeDefinition = new DataObject();
    treeDefinition.addRow(definition);
    return treeDefinition;
  }
}
