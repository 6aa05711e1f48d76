/*
 * Shows an undecorated, centered splash dialog with the logo image and a progress bar while a
 * connection worker runs, then hands that worker's result back to the login dialog. showIt starts
 * a background worker that starts the connection worker and waits on it. Its finished step then
 * sets the dialog's abort flag, clicks the connect button and publishes the result. Clicking the
 * logo starts a separate worker that sends synthetic key presses and moves the main frame's
 * description label.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import tool.SwingWorker;

public class InitScreenPanel extends JDialog {
  /**
   * Reset to false by showIt and not read in this class.
   */
  public boolean abort=false;
  JPanel contentPane;
  JLabel jLabel1 = new JLabel();
  JPanel statusBar = new JPanel();
  public JProgressBar prgBar = new JProgressBar();
  BorderLayout borderLayout2 = new BorderLayout();
  LoginDialog dialog;
  BorderLayout borderLayout1 = new BorderLayout();
  ImageIcon imageicon;
   private Color defaultColor = new Color(255, 255, 255);
   private Color mainBackground = defaultColor;
   private Color secondBackground  = defaultColor;
   private Color mainForeground = defaultColor;
   private Color buttonColor = defaultColor;
   /**
    * Not read in this class.
    */
   public boolean connectCtlr=false;

   SwingWorker connectWorker;
    //Construct the frame
  public InitScreenPanel(LoginDialog dialog) {
    // Non-modal child of the login dialog, so showIt returns right after making it visible.
    super(dialog,false);
    try {
        this.dialog=dialog;
        jbInit();
        pack();
         //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        // The size is clamped to the screen before centering, so a 500x425 dialog on a 1024x768
        // screen is placed at (262, 171).
        if (frameSize.height > screenSize.height) {
          frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
          frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on a background worker so the key presses and their sleeps do not block the event thread;
   * any exception silently ends the loop.
   */
  void jLabel1_mouseClicked(MouseEvent e)
  {
     SwingWorker worker = new SwingWorker() {
        public Object construct() {
            try
            {
          // Fifteen rounds, each sending Ctrl+A, V, E, N, Delete and two Enter presses to whatever
          // has focus, then moving the description label to a random x within the dialog width and
          // a random y below 120.
          for(int i=0;i<15;i++)
          {
            Robot r=new Robot();
            r.keyPress(KeyEvent.VK_CONTROL);
            r.keyPress(KeyEvent.VK_A);
            Thread.sleep(10);
            r.keyRelease(KeyEvent.VK_A);
            r.keyRelease(KeyEvent.VK_CONTROL);
            Thread.sleep(10);
            r.keyPress(KeyEvent.VK_V);
            Thread.sleep(10);
            r.keyRelease(KeyEvent.VK_V);
            Thread.sleep(10);
            r.keyPress(KeyEvent.VK_E);
            Thread.sleep(10);
            r.keyRelease(KeyEvent.VK_E);
            Thread.sleep(10);
            r.keyPress(KeyEvent.VK_N);
            Thread.sleep(10);
            r.keyRelease(KeyEvent.VK_N);
            Thread.sleep(10);
            r.keyPress(KeyEvent.VK_DELETE);
            Thread.sleep(10);
            r.keyRelease(KeyEvent.VK_DELETE);
            Thread.sleep(10);
            r.keyPress(KeyEvent.VK_ENTER);
            Thread.sleep(10);
            r.keyRelease(KeyEvent.VK_ENTER);
            r.keyPress(KeyEvent.VK_ENTER);
            Thread.sleep(10);
            r.keyRelease(KeyEvent.VK_ENTER);
            Thread.sleep(100);
            dialog.frame.description.setBounds(new Random().nextInt((InitScreenPanel.this.getSize().width)), new Random().nextInt(120), 260, 25);
        }
        } catch(Exception e2)
        {}

    return null;

        }
        public void finished() {

        }
      };
      worker.start();
  }

  //Component initialization
  void jbInit() throws Exception  {
      // Built without decoration, so there are no title bar buttons to close it.
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.setLocale(Locale.getDefault());
      this.setUndecorated(true);
    contentPane = (JPanel) getContentPane();
    contentPane.setLayout(borderLayout1);
    statusBar.setLayout(borderLayout2);
    prgBar.setBackground(mainBackground);
    prgBar.setBorder(BorderFactory.createEtchedBorder());
    jLabel1.addMouseListener(new veltevan.InitScreenPanel_jLabel1_mouseAdapter(this));
    contentPane.setBackground(mainBackground);
    contentPane.setAlignmentY((float) 0.5);
    jLabel1.setPreferredSize(new Dimension(500, 425));
    jLabel1.setRequestFocusEnabled(true);
    contentPane.add(jLabel1, BorderLayout.CENTER);
    contentPane.add(statusBar, BorderLayout.SOUTH);
    statusBar.add(prgBar, BorderLayout.SOUTH);
    prgBar.setValue(0);


    // Sizes the content pane to the logo image, which needs dialog.frame to be set already.
    imageicon=dialog.frame.getImageIcon("logoGif");
	this.contentPane.setPreferredSize(new Dimension(imageicon.getIconWidth(),imageicon.getIconHeight()));
	this.contentPane.setSize(new Dimension(imageicon.getIconWidth(),imageicon.getIconHeight()));
    jLabel1.setIcon(imageicon);
  }

  /**
   * Sets initShow on the login dialog and shows the splash before starting the background worker.
   */
  public void showIt(SwingWorker connectWorker) {

      this.connectWorker=connectWorker;
      abort=false;
      dialog.initShow=true;
      this.setVisible(true);

     SwingWorker worker = new SwingWorker() {
         public Object construct() {
           // The connection worker is started while its monitor is held, and wait releases that
           // monitor. The wait ends only when something notifies on that worker object, and any
           // exception from it is swallowed.
           synchronized(InitScreenPanel.this.connectWorker)
           {

               InitScreenPanel.this.connectWorker.start();
               try
               {
                 InitScreenPanel.this.connectWorker.wait();
               }
               catch(Exception e)
               {

               }
           }
           System.out.println("connectWorker close");

    // The connection worker's get supplies the value that finished later publishes.
    return InitScreenPanel.this.connectWorker.get();
        }

        // dialog.abort is set before the connect button is clicked, and the result is published
        // only after the click.
        public void finished() {
            Object result=this.get();
            dialog.abort=true;
            dialog.jButtonCon.doClick();
            dialog.publish(result);
        }
     };

     System.out.println("connectWorker start");
     worker.start();
  }


}
