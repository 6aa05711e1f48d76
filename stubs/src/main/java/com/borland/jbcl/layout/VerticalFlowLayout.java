/*
 * Stand-in for the JBuilder layout library's VerticalFlowLayout (no registry serves it). Stacks
 * the visible components top to bottom with a 5 pixel gap. align 0 puts the stack at the top,
 * 1 in the middle, 2 at the bottom; hfill stretches each component to the width, vfill gives the
 * last one the height that is left.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Insets;

public class VerticalFlowLayout implements LayoutManager {
  int gap = 5;
  int align;
  boolean hfill;
  boolean vfill;

  public VerticalFlowLayout() {
    this(0, true, false);
  }

  public VerticalFlowLayout(int align, boolean hfill, boolean vfill) {
    this.align = align;
    this.hfill = hfill;
    this.vfill = vfill;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return size(parent, false);
  }

  Dimension size(Container parent, boolean preferred) {
    Insets in = parent.getInsets();
    Dimension d = new Dimension(0, gap);
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension cd = preferred ? c.getPreferredSize() : c.getMinimumSize();
      d.width = Math.max(d.width, cd.width);
      d.height += cd.height + gap;
    }
    d.width += in.left + in.right + 2 * gap;
    d.height += in.top + in.bottom;
    return d;
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int width = parent.getWidth() - in.left - in.right - 2 * gap;
    int bottom = parent.getHeight() - in.bottom - gap;
    int free = parent.getHeight() - size(parent, true).height;
    int y = in.top + gap;
    if (!vfill && align == 1)
      y += Math.max(0, free / 2);
    else if (!vfill && align == 2)
      y += Math.max(0, free);
    Component last = null;
    for (int i = 0; i < parent.getComponentCount(); i++) {
      if (parent.getComponent(i).isVisible())
        last = parent.getComponent(i);
    }
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension cd = c.getPreferredSize();
      int w = hfill ? width : Math.min(cd.width, width);
      int h = (vfill && c == last) ? Math.max(cd.height, bottom - y) : cd.height;
      c.setBounds(in.left + gap + (width - w) / 2, y, w, h);
      y += h + gap;
    }
  }
}
