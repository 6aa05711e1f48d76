/*
 * Starts a desktop configuration client: it shows a splash panel, polls until that panel reports
 * completion, then maximizes or sizes the main frame, prints version information and, on Windows,
 * installs a tray icon. All of this runs inside the constructor, so main sets the look and feel
 * first and then constructs the object. The tray loop keeps the constructing thread in the
 * constructor until that thread is interrupted.
 */
package MinoNex;

import MinoNex.utl.TrayListener;

import com.gc.systray.SystemTrayIconManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public class Application1 {
  static String CLIENT_VERSION ="1.0.0";  
  static String CLIENT_VERSION_INTERNAL =CLIENT_VERSION+".92";
  static int   NPC_CFG_UPDATE_PORT=58634;  
  static String  SUPPORTED_ROOTAGENT_VERSION ="1.0.0.5";
  static int VERSION_MAJOR =0;
  static int VERSION_MINOR =1;  
  
  final Frame1 frame;
  boolean packFrame = false;
  
  /**Construct the application*/
  public Application1() {
    frame = new Frame1();
    InitScreenPanel logoPanel = new InitScreenPanel(frame);  
    // The screen size is read here but only used when maximizing is unsupported.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Wait until the splash screen has finished
    while (!logoPanel.completed) {
      try {
        Thread.sleep(100);
      }
      catch (Exception ie) {}
    }
    
    logoPanel.dispose();    
    
  if(Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH))
       frame.setExtendedState(JFrame.MAXIMIZED_BOTH); 
    else {
      // Leaves a 30-pixel strip at the bottom of the screen, e.g. a height of 768 becomes 738.
      screenSize.height-=30;
      frame.setSize(screenSize);    
    } 
    
    frame.setVisible(true);
    System.out.println("Configuration Client version "+CLIENT_VERSION);
    System.out.println("Supported Dynamic NPC Configuration Updating protocol version "+VERSION_MAJOR + "."+VERSION_MINOR);    
    startSystemTray();
  }
  /**Main method*/
  public static void main(String[] args) {
    try {
      // If the system look and feel can't be applied, the stack trace is printed and the default
      // look and feel stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    new Application1();
  }
  // On Windows, shows a tray icon with an exit menu and blocks until interrupted
  void startSystemTray(){ 
    String os = System.getProperty("os.name");
    
    // On other systems the method returns at once and no tray icon is created.
    if (os.startsWith("Windows")){
      JPopupMenu jPopupMenu1= new JPopupMenu();    
      JMenuItem  jMenuItem1 = new JMenuItem();    
      JMenuItem  jMenuItem2 = new JMenuItem();      
      JSeparator separator  = new JSeparator(); 
      jMenuItem2.setText("JRE Version: "+System.getProperty("java.vm.version"));      
      jPopupMenu1.add(jMenuItem2 );
      jPopupMenu1.add( separator );          
      jMenuItem1.setText("Exit");        
      jPopupMenu1.add( jMenuItem1 );      
      
      // A failed native setup, or an icon load that returns -1, prints a message and skips the
      // tray.
      if( !SystemTrayIconManager.initializeSystemDependent()){         
        System.out.println("DLL error");
      return; 
      }      
      
      int image = SystemTrayIconManager.loadImage( "icon.ico" );            
      if ( image== -1 ){        
        System.out.println("image icon.ico error");
        return;
      }   
      
      final SystemTrayIconManager mgr = new SystemTrayIconManager(image, "Configuration Client " + Application1.CLIENT_VERSION);
      jMenuItem1.addActionListener(new ActionListener(){          
            public void actionPerformed(ActionEvent e){
              // Releases the tray manager before the JVM exits.
              mgr.finalize();
              System.exit(0);
          }
      }
      );  
      
      
      mgr.setRightClickView(jPopupMenu1);      
      TrayListener rt=new TrayListener(frame);
      mgr.addSystemTrayIconListener( rt);
      mgr.setVisible(true);
      try{         
        // wait needs the monitor of rt, hence the synchronized block; only an InterruptedException
        // leaves this loop, after which the icon is hidden and the listener removed.
        while(true)
        {
          synchronized(rt)
          {   
            rt.wait(1);
          }
        }
      }  
      catch(InterruptedException x ){   
        mgr.setVisible(false);         
        mgr.removeSystemTrayIconListener( rt );
      }
    } 
  } 
}
