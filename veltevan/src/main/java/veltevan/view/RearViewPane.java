package veltevan.view;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

import jalterix.SAFTE.SAFTEDevice;

import veltevan.MainFrame;
import veltevan.view.model.Led;

/**
 * The rear of an enclosure, drawn from its definition file (veltevan/rear/<model>_rear.def): the
 * first line gives the panel's width and height, each further line one LED as "SAFTE type, x, y,
 * name, colour" (colour as Led.GREEN, AMBER, RED or YELLOW). Outside demo mode every LED follows
 * the tab's enclosure unit: off when it is dropped or does not answer, else on or flashing.
 */
public class RearViewPane extends JPanel {
  MainFrame parent;
  RotatePanel rotatePanel;
  int seq;
  public ArrayList leds = new ArrayList();

  public RearViewPane(MainFrame parent, RotatePanel rotatePanel, int seq) {
    this(parent, rotatePanel, seq, parent.device.modelDef[seq].getModelName() + "_rear.def");
  }

  public RearViewPane(MainFrame parent, RotatePanel rotatePanel, int seq, String defFile) {
    this.parent = parent;
    this.rotatePanel = rotatePanel;
    this.seq = seq;
    setBackground(parent.frontViewBackground);
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(
          MainFrame.class.getResourceAsStream("rear/" + defFile)));
      String[] size = in.readLine().trim().split("\\s*,\\s*");
      setPreferredSize(new Dimension(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
      setSize(getPreferredSize());
      String line;
      while ((line = in.readLine()) != null) {
        String[] f = line.trim().split("\\s*,\\s*");
        if (f.length < 5)
          continue;
        Led led = new Led(parent, Integer.parseInt(f[0]));
        led.x = Integer.parseInt(f[1]);
        led.y = Integer.parseInt(f[2]);
        led.name = f[3];
        led.color = Led.class.getField(f[4]).getInt(null);
        led.status = Led.ON;
        leds.add(led);
      }
      in.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D)g;
    g2d.setColor(parent.mainForeground);
    g2d.setStroke(new BasicStroke(2));
    g2d.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
    SAFTEDevice unit = null;
    if (!parent.dummyMode) {
      Iterator it = parent.device.realDevice.SAFTEDevices.values().iterator();
      while (it.hasNext()) {
        SAFTEDevice dev = (SAFTEDevice)it.next();
        if (dev.unit.descriptor == seq)
          unit = dev;
      }
    }
    for (int i = 0; i < leds.size(); i++) {
      Led led = (Led)leds.get(i);
      if (!parent.dummyMode) {
        led.setDevice(unit);
        led.status = (unit == null) ? Led.OFF : unit.state;
      }
      led.draw(g2d, 0, 0);
      g2d.drawString(led.name, led.x + led.SIZE, led.y + 4);
    }
  }
}
