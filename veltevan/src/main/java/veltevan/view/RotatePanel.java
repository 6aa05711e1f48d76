package veltevan.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import veltevan.MainFrame;

public class RotatePanel extends JPanel {
	int		angle = 0;
	JPanel 	contentPanel;
	int		seqNum = 0;
	
	private double currentAngle;
	
	MainFrame		parent;
	FrontViewPane	frontPane;
	
    public RotatePanel(MainFrame parent, FrontViewPane	frontPane, int seqNum) {
		super();
		this.parent = parent;
		this.frontPane = frontPane;
		this.seqNum = seqNum;
	}

	public void add(JPanel contentPanel) {
		this.contentPanel = contentPanel;
		jbInit();
	}
	
	private void jbInit() {
		removeAll();
		add(contentPanel, null);
		// Centers using the current sizes. Before layout both sizes may be zero, so paintComponent
		// centers the panel again.
		contentPanel.setLocation(
				(getWidth() - contentPanel.getWidth()) / 2, 
				(getHeight() - contentPanel.getHeight()) / 2);
		setVisible(true);
		revalidate();
		repaint();
	}
	
    protected void paintComponent(Graphics g) {
    	
      super.paintComponent(g);
      
      // Rotation is skipped whenever the device angle for this seqNum equals angle, which is 0
      // unless changed.
      if (parent.device.rotate_angle[seqNum] == angle) return;
      
      int xRot = getWidth() / 2;
      int yRot = getHeight() / 2;
      
      // Keep the content panel centered on the rotation anchor.
      if (contentPanel.getLocation().getX() != 
		  	xRot - contentPanel.getWidth() / 2 ||
		  	contentPanel.getLocation().getY() != 
		  		yRot - contentPanel.getHeight() / 2)
      	  contentPanel.setLocation(
      		xRot - contentPanel.getWidth() / 2, 
      		yRot - contentPanel.getHeight() / 2);
      
      Graphics2D g2 = (Graphics2D)g;
      AffineTransform origXform = g2.getTransform();
  
      // Make a deep copy of the current transform.
      AffineTransform newXform = 
                       (AffineTransform)(origXform.clone());
      // Rotate the new transform by the device angle
      // using (xRot, yRot) as the anchor.
      newXform.rotate(Math.toRadians(parent.device.rotate_angle[seqNum]), xRot, yRot);
      // Apply the rotated transform to the graphics context.
      g2.setTransform(newXform);

    }
}
