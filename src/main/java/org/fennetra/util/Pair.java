package org.fennetra.util;

/**
 * Pair keeps two values together.
 */
public class Pair<A, B> {

  /** First value. */
  private A first;
  /** Second value. */
  private B second;

  /**
   * Constructor : Initialize both values.
   */
  public Pair(final A f, final B s) {
    first = f;
    second = s;
  }

  /**
   * Return first value.
   */
  public final A getFirst() {
    return first;
  }

  /**
   * Return second value.
   */
  public final B getSecond() {
    return second;
  }
}
