/*
 * Shows a centered, fixed-size message dialog on the main frame with a close and a reset button.
 * Both start disabled and reset also starts hidden; callers enable them and change the message
 * through the setters. Unless in dummy mode, reset asks the real controller to reset on a
 * background worker. In both modes it then shows the after-reset message and disposes the main
 * frame and this dialog.
 */
package veltevan.job;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.InternalDialog;
import veltevan.MainFrame;

import tool.SwingWorker;

public class FreezedDialog extends InternalDialog
{

    JButton btn_close;
    JButton btn_reset;
    FlowLayout flowLayout1;
    FlowLayout flowLayout2;
    Dimension frameSize;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3;
    JLabel l_info = new JLabel();
    MainFrame mainFrame;
    String msg;

      VerticalFlowLayout verticalFlowLayout1;

    public FreezedDialog(MainFrame mainFrame,String msg)
    {
        // The dialog is made visible inside the constructor, so callers receive it already shown.
        super(mainFrame, "", false,false);
        flowLayout1 = new FlowLayout();
        verticalFlowLayout1 = new VerticalFlowLayout();
        this.jPanel3 = new JPanel();
        this.btn_close = new JButton();
        this.btn_reset = new JButton();
        this.flowLayout2 = new FlowLayout();

        this.mainFrame=mainFrame;
        this.msg=msg;

        try {
        jbInit();
        pack();
//Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Clamped and centered, so a 400x150 dialog on a 1280x1024 screen is placed at (440, 437).
        frameSize = this.getSize();
        if (frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }
        this.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

        this.setVisible(true);
        // The window close control does nothing, so the dialog closes only through its buttons or
        // setDispose.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setResizable(false);


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reachable only after setCloseButtonState(true) has enabled the button.
     */
    void btn_close_actionPerformed(ActionEvent e)
    {

        setDispose();
    }

    void btn_reset_actionPerformed(ActionEvent e)
    {

         // In dummy mode no controller call is made, but the message and disposal still happen.
         if(!mainFrame.dummyMode)
         {
            SwingWorker worker=new SwingWorker()
             {
                 @Override
                 public Object construct() {

                     // Reset failures are ignored, and the worker's null result is never read.
                     try
                     {
                         mainFrame.device.realDevice.resetController();
                     }
                     catch(Exception e)
                     {
                     }
                     return null;
                 }
             };

             worker.start();
         }

        // The message is shown and the main frame disposed without waiting for the reset worker to
        // finish.
        mainFrame.msg.showMessageDialog(mainFrame.getProperty("SysFunMsgAfterReset"));
        mainFrame.dispose();

        this.dispose();

    }


    private void jbInit() throws Exception
    {

        this.jPanel1.setLayout(verticalFlowLayout1);
        jPanel1.setBackground(mainFrame.mainBackground);

        this.jPanel3.setAlignmentX((float) 0.5);
        this.jPanel3.setLayout(flowLayout2);
        this.jPanel1.add(this.jPanel2, null);


        this.jPanel1.add(this.jPanel3, null);

         this.jPanel2.setLayout(flowLayout1);
         this.jPanel2.setBackground(mainFrame.mainBackground);

         this.jPanel2.add(this.l_info, null);


        this.jPanel3.setBackground(mainFrame.mainBackground);

        this.jPanel3.add(this.btn_reset, null);
        this.jPanel3.add(this.btn_close, null);

        this.l_info.setFont(new Font("Dialog", Font.BOLD, 18));
        this.l_info.setText(msg);
        this.l_info.setForeground(mainFrame.mainForeground);


        this.btn_close.setText(mainFrame.getProperty("ButClose"));
        this.btn_close.setBackground(mainFrame.buttonColor);
        this.btn_close.addActionListener(new veltevan.job.FreezedDialog_btn_close_actionAdapter(this));
        // Stays disabled until setCloseButtonState enables it.
        this.btn_close.setEnabled(false);


        this.btn_reset.setSelectedIcon(null);

        this.btn_reset.addActionListener(new veltevan.job.FreezedDialog_btn_reset_actionAdapter(this));
        this.btn_reset.setText(mainFrame.getProperty("ButReset"));
        this.btn_reset.setBackground(mainFrame.buttonColor);
        // Hidden and disabled until setResetButtonState(true) shows it.
        this.btn_reset.setVisible(false);
        this.btn_reset.setEnabled(false);

        this.getContentPane().add(jPanel1, BorderLayout.NORTH);
        this.setBackground(mainFrame.mainBackground);

    }

    public void setCloseButtonState(boolean Enable)
    {
        btn_close.setEnabled(Enable);
        // Packs again so the layout adjusts when a button's state changes.
        this.pack();
    }

    public void setDispose()
    {
        this.dispose();
    }

    /**
     * Passes straight through to setModal.
     */
    public void setModel(boolean flag)
    {
        super.setModal(flag);
    }

    public void setMsg(String msg)
    {
        l_info.setText(msg);
        // Invalidates and repaints after the text change; the dialog is not repacked here, so its
        // size stays.
        invalidate();
        repaint();
    }

    public void setResetButtonState(boolean Enable)
    {
        btn_reset.setVisible(Enable);
        btn_reset.setEnabled(Enable);
        // Packs again because showing or hiding the reset button changes the preferred size.
        this.pack();
    }


}
