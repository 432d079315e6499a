package org.fennetra.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Node !
 */
public class Node implements Comparable<Node> {
  private static final long serialVersionUID = 1288200203116225162L;

  private String value;

  /**
   * Kept sorted by value, ignoring case, only through addChild; lists given to setChildren or
   * changed through getChildren are not re-sorted.
   */
  private ArrayList<Node> children;

  private ArrayList<Leaf> leaves;

  /**
   * Constructor. Set value, initialize children and leaves.
   * 
   * @param value String
   */
  public Node(String value) {
    setValue(value);
    setChildren(new ArrayList<Node>());
    setLeaves(new ArrayList<Leaf>());
  }

  public final void setChildren(ArrayList<Node> children) {
    this.children = children;
  }

  public final ArrayList<Node> getChildren() {
    return children;
  }

  public final Node getChild(int i) {
    return children.get(i);
  }

  /**
   * Adds a Node Child and sort the Children field.
   * 
   * @param n Node
   */
  public final void addChild(Node n) {
    children.add(n);

    // The whole list is re-sorted on every insert.
    Collections.sort(children, new Comparator<Node>() {

      public int compare(Node o1, Node o2) {
        return o1.compareTo(o2);
      }
    });

  }

  public final void setValue(String value) {
    this.value = value;
  }

  public final String getValue() {
    return value;
  }

  public final ArrayList<Leaf> getLeaves() {
    return leaves;
  }

  public final void setLeaves(ArrayList<Leaf> leaves) {
    this.leaves = leaves;
  }

  /**
   * Adds Leaf and sort the Leaves field.
   * 
   * @param leaf Leaf
   */
  public final void addLeaf(Leaf leaf) {
    // Sorted by entity name, ignoring case, the same order as Leaf.compareTo.
    leaves.add(leaf);

    final Comparator<Leaf> comp = new Comparator<Leaf>() {

      public int compare(Leaf o1, Leaf o2) {
        return o1.getEntity().compareTo(o2.getEntity());
      }
    };

    // sort leaves
    Collections.sort(leaves, comp);

  }

  /**
   * Empty children and leaves
   */
  public final void clear() {
    children.clear();
    leaves.clear();
  }

  public final String toString() {
    return value + " " + leaves;
  }

  /**
   * Compare the value fields, ignore lower/uppercase.
   * 
   * @param o1 Node
   * @return int
   */
  public final int compareTo(Node o1) {
    // Case-insensitive: "Abc" and "abc" compare as 0, so equals treats them as the same node.
    return value.compareToIgnoreCase(o1.value);
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;

    // Only the value, ignoring case, as in equals.
    result = prime * result;
    if (value != null) {
      result = value.toLowerCase(Locale.ROOT).hashCode() + (prime * result);
    }

    return result;
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof Node) {
      // Depends only on value, ignoring case; children and leaves are not compared. A null value
      // throws NullPointerException.
      return (compareTo((Node) o) == 0);
    }
    return false;
  }
}
