/*
 * Stand-in for the JBuilder layout library's PaneLayout (no registry serves it). The callers put
 * one pane at the "Root" position, or add a component with no constraints: each visible
 * component fills the container inside its insets.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class PaneLayout implements LayoutManager2 {

  public PaneLayout() {
  }

  /**
   * This stub ignores the constraints and gives every component the whole inner area. JBuilder's
   * PaneLayout instead divides the container among panes by their PaneConstraints.
   */
  public void addLayoutComponent(Component comp, Object constraints) {
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int w = parent.getWidth() - in.left - in.right;
    int h = parent.getHeight() - in.top - in.bottom;
    for (int i = 0; i < parent.getComponentCount(); i++) {
      parent.getComponent(i).setBounds(in.left, in.top, w, h);
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return size(parent, false);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  Dimension size(Container parent, boolean preferred) {
    Insets in = parent.getInsets();
    Dimension d = new Dimension(0, 0);
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension cd = preferred ? c.getPreferredSize() : c.getMinimumSize();
      d.width = Math.max(d.width, cd.width);
      d.height = Math.max(d.height, cd.height);
    }
    d.width += in.left + in.right;
    d.height += in.top + in.bottom;
    return d;
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  public void invalidateLayout(Container target) {
  }
}
