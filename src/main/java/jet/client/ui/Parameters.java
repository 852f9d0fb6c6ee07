/*
 * Shows a modal, fixed-size dialog with the given text, read-only, in a scrolling text area, and
 * an OK button that disposes it. The constructor stores the title and text before calling initUI.
 * initUI builds the layout and ends by showing the dialog, so construction blocks until the user
 * presses OK.
 */
package jet.client.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import jet.cs.ui.JRButton;

public class Parameters extends JDialog {
  JPanel mainPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JTextArea textArea = new JTextArea();
  JScrollPane scrollPane = new JScrollPane(textArea);
  JRButton okButton = new JRButton();
  String title = null;
  String text = null;

  public Parameters(String atitle, String atext) {
    try {
      // Both fields are assigned before initUI because it reads them to set the dialog title and
      // the text area contents.
      title = atitle;
      text = atext;
      initUI();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initUI() throws Exception {
    this.setModal(true);
    this.setResizable(false);
    this.setTitle(title);
    this.setBounds(100, 0, 400, 290);
    mainPanel.setLayout(new BorderLayout());
    buttonPanel.setLayout(new FlowLayout());
    scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    textArea.setBackground(UIManager.getColor("info"));
    textArea.setDisabledTextColor(SystemColor.info);
    textArea.setEditable(false);
    textArea.setText(text);
    textArea.setTabSize(4);
    okButton.setText("OK");
    okButton.addActionListener(new Parameters_btnOK_actionAdapter(this));
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    mainPanel.add(scrollPane, BorderLayout.CENTER);
    buttonPanel.add(okButton);

    // The dialog is modal, so this call blocks until onOk disposes it.
    this.show();
  }

  void onOk(ActionEvent e) {
    super.dispose();
  }

}
