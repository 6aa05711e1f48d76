/*
 * Holds one indicator light's position, status and color and paints the matching icon, scaled to
 * SIZE, centered on an offset from a reference point. The icons are loaded from the parent frame
 * once, in the constructor. getColor turns status into a color, and while flashing it toggles on
 * each call, so successive paints alternate between the color and off.
 */
package veltevan.view.model;

import jalterix.SAFTE.SAFTECode;
import jalterix.SAFTE.SAFTEDevice;

import java.awt.Graphics2D;

import javax.swing.ImageIcon;

import veltevan.MainFrame;

public class Led {
	
	public static final int 	ON = 1;
	public static final int 	OFF = 0;
	public static final int 	FLASH = 2;
	
	public static final int 	OFFLED = 0;
	public static final int 	GREEN = 1;
	public static final int 	AMBER = 2;
	public static final int 	RED = 3;
	public static final int 	YELLOW = 4;
	
	public int					type;
    public int radius;
    public int x;
    public int y;
    public int status;
    public int color;
    public String name;
    public int SIZE = 4;
    public ImageIcon GreenLedImage;
    public ImageIcon RedLedImage;
    public ImageIcon AmberLedImage;
    public ImageIcon OffLedImage;
    public ImageIcon YellowLedImage;
    
    private boolean on = true;
    public SAFTEDevice device;
    
    MainFrame		parent;
    
    public Led(MainFrame parent, int type) {
		super();
		this.parent = parent;
		this.type = type;
		jbInit();
	}

	/**
	 * An unmatched color leaves ledIcon null; the resulting exception is swallowed and nothing is
	 * drawn. With SIZE 4, refX 100 and x 10, the icon's left edge is 108, which centers it on 110.
	 */
	public void draw(Graphics2D g2d, int refX, int refY, int color) {
    	ImageIcon ledIcon = null; 
    	switch (color) {
    	case Led.OFFLED:
    		ledIcon = OffLedImage;
    		break;
    	case Led.RED:
    		ledIcon = RedLedImage;
    		break;
    	case Led.GREEN:
    		ledIcon = GreenLedImage;
    		break;
    	case Led.AMBER:
    		ledIcon = AmberLedImage;
    		break;
    	case Led.YELLOW:
    		ledIcon = YellowLedImage;
    		break;
    	}
    	try {
    		g2d.drawImage(ledIcon.getImage(), 
    			refX + x - SIZE / 2, refY + y - SIZE / 2, SIZE, SIZE, null);
    	}catch (Exception ignored) {}
    }
	
	public void draw(Graphics2D g2d, int refX, int refY) {		
		draw(g2d, refX, refY, getColor());
	}
	
    public int getColor() {
    	// Writes the field, so in dummy mode status stays ON after the call.
    	if (parent.dummyMode) this.status = ON;
    	
    	if (status == OFF) return Led.OFFLED;
    	if (status == ON) return color;
    	
    	// Flashing: alternate between the color and off on each call.
    	int rc;
    	// on starts true, so the first flashing call returns the color.
    	if (on) {
    		rc = color;
    		on = false;
    	} else {
    		rc = Led.OFFLED;
    		on = true;
    	}
    	return rc;
	}

    private void jbInit() {
    	GreenLedImage = parent.getImageIcon("ledGreen");
    	RedLedImage = parent.getImageIcon("ledRed");
    	AmberLedImage = parent.getImageIcon("ledAmber");
    	YellowLedImage = parent.getImageIcon("ledYellow");
		
    	OffLedImage = parent.getImageIcon("ledOff");
    }

	public void setDevice(SAFTEDevice device) {
		this.device = device;
	}
	
	public String toString() {
		// type must be a valid index into SAFTESTRING, or this throws.
		return SAFTECode.SAFTESTRING[type];
	}
}
