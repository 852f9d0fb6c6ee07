/*
 * Shows a block of text read-only in a modal, fixed-size dialog with one button that closes it.
 * The constructor stores the title and text, then calls initialize, which lays out a scrolling
 * text area above a button row and shows the dialog as its last step. Because the dialog is modal,
 * the constructor does not return until the dialog is closed. Any exception during setup is
 * printed and swallowed instead of reaching the caller.
 */
package jet.client.api.misc;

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

import jet.JCliResource;
import jet.cs.ui.JRButton;

/**
 *
 * A class for viewing parameters associated with one resource file in
 * the repository.
 */

public class Parameters extends JDialog
{
	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();

	JTextArea textArea = new JTextArea();
	JScrollPane scrollPane = new JScrollPane(textArea);

	JRButton okButton = new JRButton();
	
	String title=null;
	String info=null;
	public Parameters(String t, String s)
	{
		super();
		try
		{			
			title=t;
			info=s;			
			initialize();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initialize() throws Exception
	{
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
		textArea.setText(info);
		textArea.setTabSize(4);

		okButton.setText(JCliResource.getDlgText("Public","ok"));
		okButton.addActionListener(new Parameters_btnOK_actionAdapter(this));

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
				
		mainPanel.add(scrollPane, BorderLayout.CENTER);		
		buttonPanel.add(okButton);
		this.show();		
	}

	void okClicked(ActionEvent e)
	{
		// Disposing releases the dialog, which ends the modal wait begun by show at the end of
		// initialize.
		super.dispose();
	}
}
