package veltevan.view;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Subclass of ImageIcon that adds an angle field. Every constructor passes its arguments unchanged
 * to the matching ImageIcon constructor.
 */
public class RotateImageIcon extends ImageIcon {
	
	int		angle = 0;

	public RotateImageIcon(URL location, String description) {
		super(location, description);
	}
	public RotateImageIcon(URL location) {
		super(location);
	}
	public RotateImageIcon(String filename, String description) {
		super(filename, description);
	}
	public RotateImageIcon(String filename) {
		super(filename);
	}
	public RotateImageIcon(Image image, String description) {
		super(image, description);
	}
	public RotateImageIcon(Image image) {
		super(image);
	}
	public RotateImageIcon(byte[] imageData, String description) {
		super(imageData, description);
	}
	public RotateImageIcon(byte[] imageData) {
		super(imageData);
	}

	public RotateImageIcon() {
		super();
	}
}
