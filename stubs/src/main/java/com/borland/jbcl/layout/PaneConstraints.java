/*
 * Stand-in for the JBuilder layout library's PaneConstraints (no registry serves it). Holds the
 * names and position the callers give; PaneLayout lets every pane fill the container.
 */
package com.borland.jbcl.layout;

public class PaneConstraints {
  public String name;
  public String splitComponentName;
  public String position;
  public float proportion;

  public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
    this.name = name;
    this.splitComponentName = splitComponentName;
    this.position = position;
    this.proportion = proportion;
  }
}
