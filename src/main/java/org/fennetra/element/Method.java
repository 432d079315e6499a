/*
 * Describes a method by visibility, return type, name and parameters, with ids from its own
 * counter. Square brackets in the return type become angle brackets on every set, and getParams
 * hands back a deduplicated copy, so adding to the returned list leaves the method unchanged.
 */
package org.fennetra.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Method !
 */

public class Method extends FennetraElement implements Serializable {
  private static final long serialVersionUID = -1800254005975046337L;

  private static final String RIGHT = "]";

  private static final String LEFT = "[";

  private static int currentID = 0;

  private String returnType;

  private String visibility;

  private String name;

  private List<MethodParam> params;

  /**
   * Constructor.
   * 
   * @param n Name
   * @param vi Visibility
   * @param r  Return type
   */
  public Method(String n, String vi, String r) {
    super(currentID++);

    setName(n);
    setVisibility(vi);
    // r must be non-null, since setReturnType calls replace on it and would throw
    // NullPointerException.
    setReturnType(r);
    params = new ArrayList<MethodParam>();
  }

  public final String getReturnType() {
    return returnType;
  }

  public final void setReturnType(String returnType) {
    // Example: "List[String]" is stored as "List<String>".
    this.returnType = returnType;
    // replace brackets
    this.returnType = this.returnType.replace(LEFT, "<");
    this.returnType = this.returnType.replace(RIGHT, ">");
  }

  public final String getVisibility() {
    return visibility;
  }

  public final void setVisibility(String visibility) {
    this.visibility = visibility;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void addParam(MethodParam methodParam) {
    params.add(methodParam);
  }

  public final void setParams(List<MethodParam> m) {
    this.params = m;
  }

  public final List<MethodParam> getParams() {
    // MethodParam keeps Object equality, so only the same instance added twice is dropped; the
    // order of first addition is kept.
    final LinkedHashSet<MethodParam> hs = new LinkedHashSet<MethodParam>(params);
    return new ArrayList<MethodParam>(hs);
  }

  public final String toString() {
    return visibility + " " + returnType + " " + name + "(" + params + ")";
  }
}
