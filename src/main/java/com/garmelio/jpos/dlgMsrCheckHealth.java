/*
 * A Swing dialog shows text for four tracks, each in a line-wrapping text area inside a scroll
 * pane, placed by absolute coordinates, with a Quit button that disposes the dialog. The
 * constructor builds the components through jbInit and then fixes the size. Callers fill the areas
 * through either showTrackData overload and then call showDlg. Button and window events reach this
 * class through separate adapter objects that call its package-private handlers.
 */
package com.garmelio.jpos;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class dlgMsrCheckHealth extends JDialog
{

  JLabel jLabel4 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JButton btnQuit = new JButton();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JScrollPane jScrollPane3 = new JScrollPane();
  JScrollPane jScrollPane4 = new JScrollPane();
  JTextArea txtTrack1 = new JTextArea( );
  JTextArea txtTrack2 = new JTextArea( );
  JTextArea txtTrack3 = new JTextArea( );
  JTextArea txtTrack4 = new JTextArea( );
  public dlgMsrCheckHealth(Frame frame, String title, boolean modal)
  {
    // If jbInit throws, the stack trace is printed and the dialog is still constructed, possibly
    // only partly built.
    super(frame, title, modal);
    try
    {
      jbInit();
      pack();
      // The fixed 550x350 replaces whatever size pack computed, so that the furthest bounds fit:
      // 66+470=536 across and 281+31=312 down.
      this.setSize( 550 , 350 );
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public dlgMsrCheckHealth()
  {
    // There is no owner frame, and the empty title is replaced by the one jbInit sets.
    this(null, "", false);
  }

  private void jbInit() throws Exception
  {
    jLabel3.setBounds(new Rectangle(8, 127, 62, 40));
    jLabel3.setText("Track3:");
    jLabel1.setBounds(new Rectangle(8, 3, 62, 33));
    jLabel1.setText("Track1:");
    btnQuit.setText("Quit");
    btnQuit.addActionListener(new dlgMsrCheckHealth_btnQuit_actionAdapter(this));
    btnQuit.setBounds(new Rectangle(444, 281, 89, 31));
    jLabel2.setBounds(new Rectangle(8, 65, 62, 32));
    jLabel2.setText("Track2:");
    jLabel4.setBounds(new Rectangle(8, 196, 62, 36));
    jLabel4.setText("Track4:");
    // A null layout is what makes the setBounds rectangles take effect; without it, the content
    // pane's layout manager would reposition every component.
    this.getContentPane().setLayout(null);
    this.addWindowListener(new dlgMsrCheckHealth_this_windowAdapter(this));
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    this.setEnabled(true);
    // The dialog ends up modal whatever modal value was passed to the constructor.
    this.setModal(true);
    this.setTitle("Logic Controls Msr Check Health");
    jScrollPane1.setBounds(new Rectangle(66, 12, 470, 57));
    jScrollPane2.setBounds(new Rectangle(66, 77, 470, 57));
    jScrollPane3.setBounds(new Rectangle(66, 142, 470, 57));
    jScrollPane4.setBounds(new Rectangle(66, 208, 470, 57));
    txtTrack1.setText( "" );
    txtTrack1.setLineWrap( true );
    txtTrack2.setText( "" );
    txtTrack2.setLineWrap( true );
    txtTrack3.setText( "" );
    txtTrack3.setLineWrap( true );
    txtTrack4.setText( "" );
    txtTrack4.setLineWrap( true );
    this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(jLabel2, null);
    this.getContentPane().add(btnQuit, null);
    this.getContentPane().add(jLabel3, null);
    this.getContentPane().add(jScrollPane1, null);
    // Each text area goes into its scroll pane's viewport, so long track text scrolls within the
    // 470x57 pane.
    jScrollPane1.getViewport().add( txtTrack1, null );
    this.getContentPane().add(jScrollPane3, null);
    jScrollPane3.getViewport().add( txtTrack3, null );
    this.getContentPane().add(jScrollPane4, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jScrollPane2, null);
    jScrollPane2.getViewport().add( txtTrack2, null );
    jScrollPane4.getViewport().add( txtTrack4, null );
  }

  public void showTrackData(String track1Data, String track2Data, String track3Data, String track4Data ) {
    txtTrack1.setText( track1Data );
    txtTrack2.setText( track2Data );
    txtTrack3.setText( track3Data );
    txtTrack4.setText( track4Data );
  }

  /**
   * trackNum selects a single area from 1 to 4, and any other number changes nothing.
   */
  public void showTrackData( String trackData, int trackNum ) {
    switch ( trackNum ) {
    case 1:
      txtTrack1.setText( trackData );
      break;
    case 2:
      txtTrack2.setText( trackData );
      break;
    case 3:
      txtTrack3.setText( trackData );
      break;
    case 4:
      txtTrack4.setText( trackData );
      break;
    }
  }

  public void showDlg() {
    // Because the dialog is modal, this call does not return until the dialog is disposed.
    this.show();
  }

  void btnQuit_actionPerformed(ActionEvent e) {
    // Disposing fires windowClosed, which the window adapter forwards to this_windowClosed.
    this.dispose();
  }

  /**
   * The body is empty, so closing the window does nothing beyond the dispose itself.
   */
  void this_windowClosed(WindowEvent e) {
  }
}
