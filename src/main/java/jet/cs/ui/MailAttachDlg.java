/*
 * A modal dialog that lets the user choose the e-mail outputs for a report result: an HTML or
 * plain-text mail body, plus attachments in several formats. It builds a fixed ten-entry check
 * list, and most entries carry an option panel. applySettings loads each entry's checked state and
 * its panel's values from a settings table, and toHashtable writes them back. Checking or
 * selecting an entry swaps that entry's panel into the right-hand Options area. Callers read isOK
 * once the dialog closes, then call toHashtable to collect the choices.
 */
package jet.cs.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ui.schedule.CheckList;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.mail.MailExcel;
import jet.cs.ui.schedule.mail.MailHtml;
import jet.cs.ui.schedule.mail.MailPdf;
import jet.cs.ui.schedule.mail.MailPostScript;
import jet.cs.ui.schedule.mail.MailRst;
import jet.cs.ui.schedule.mail.MailRtf;
import jet.cs.ui.schedule.mail.MailText;
import jet.cs.ui.schedule.mail.MailXml;
import jet.cs.ui.schedule.mail.PlainTextMail;
import jet.util.JHelp;

public class MailAttachDlg extends JDialog  implements ItemListener, CheckListSelectionListener, ActionListener {
	private Hashtable settings;
	private boolean ok;
	private CheckList checkList = null;
	private CheckListItem[] items = null;
	private JPanel optionsPanel = new JPanel();
	/**
	 * Bounds used for every option panel placed inside optionsPanel. itemStateChanged resets this
	 * rectangle before use, so checkListValueChanged places panels at the same spot.
	 */
	private Rectangle defaultBounds = new Rectangle( 10,20,390,260);	
	private JRButton okButton = new JRButton( "OK");	
	private JRButton cancelButton = new JRButton( "Cancel");	
	private JRButton helpButton = new JRButton( "Help");
	private Frame parent = null;
	/**
	 * Passed to the MailPdf panel's constructor in init.
	 */
	private boolean pdfOption = false;
	/**
	 * When true, every settings key gets the "jrs.nonbursting$" prefix on load.
	 */
	private boolean nonBursting = false;
	
	public  MailAttachDlg(Frame owner, Hashtable settings, String title , boolean pdfOption, boolean nb) {
		super(owner,title );
		parent = owner;
		// A null table is replaced by an empty Properties, so applySettings, which init calls with
		// this field, always gets a table.
		this.settings = (settings==null)? new Properties():settings;
		this.pdfOption = pdfOption;
		nonBursting = nb;
		Properties props = new Properties();
		init(owner,title);
	}
	

	public void init(Frame parent, String title) {
		setLocationRelativeTo(null);
		setSize(650, 365);
		setModal(true);
		setResizable(false);
		if(title == null) {
			setTitle(JCliResource.getMessage("CS_MSG_24"));
		}
		else {
			setTitle(title);			
		}
		
		// The order here is relied on elsewhere. Entries 0 and 1 are the two mail body formats,
		// which exclude each other, and entry 0 has no option panel. Entry 4 is read back as a
		// MailPdf in actionPerformed.
		items = new CheckListItem[10];
		items[0] = new CheckListItem( "jrs.to_mail_htmlmail","E-mail Result in HTML E-mail Format",null,false, false);
		items[1] = new CheckListItem( "jrs.to_mail_textmail","E-mail Result in Plain Text E-mail Format", new PlainTextMail(),false, false);
		items[2] = new CheckListItem( "jrs.to_mail_rst","Attachment in JReport Result Format", new MailRst(),false, false);
		items[3] = new CheckListItem( "jrs.to_mail_html","Attachment in HTML Format", new MailHtml(),false, false);
		items[4] = new CheckListItem( "jrs.to_mail_pdf","Attachment in PDF Format", new MailPdf(this.parent, pdfOption),false, false);
		items[5] = new CheckListItem( "jrs.to_mail_excel","Attachment in Excel Format", new MailExcel(),false, false);
		items[6] = new CheckListItem( "jrs.to_mail_txt","Attachment in Text Format", new MailText(),false, false);
		items[7] = new CheckListItem( "jrs.to_mail_rtf","Attachment in RTF Format", new MailRtf(),false, false);
		items[8] = new CheckListItem( "jrs.to_mail_xml","Attachment in XML Format", new MailXml(),false, false);	
		items[9] = new CheckListItem( "jrs.to_mail_ps","Attachment in PostScript Format", new MailPostScript(),false, false);						
		checkList = new CheckList(items);
		
		// Check toggles go to itemStateChanged and selection changes go to checkListValueChanged.
		checkList.addCheckItemListener(this);
		checkList.addCheckListSelectionListener(this);
		
		//layout
		checkList.setBounds(10, 15, 215, 280 );
		optionsPanel.setBounds(235,10,405,285);	
		optionsPanel.setLayout(null);
		optionsPanel.setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
		
		// buttons
		okButton.setBounds( 280, 300,80,25);
		cancelButton.setBounds( 370, 300,80,25);
		helpButton.setBounds( 460,300,80,25);

		this.getRootPane().setDefaultButton(okButton);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		
		// With a null layout, every component keeps the absolute bounds set above.
		this.getContentPane().setLayout(null);
		this.getContentPane().add(checkList);
		this.getContentPane().add(optionsPanel);
		this.getContentPane().add(okButton);
		this.getContentPane().add(cancelButton);
		this.getContentPane().add(helpButton);
		// This runs last, once the list and its option panels exist, so loaded values reach every
		// panel.
		applySettings(settings);
	}
	
	/**
	 * Each row's checked state is read as a boolean string under the item id. In non-bursting mode
	 * the id is prefixed, so "jrs.to_mail_pdf" is read from "jrs.nonbursting$jrs.to_mail_pdf".
	 */
	private void applySettings(Hashtable settings) {
		if(settings != null) {
			if(checkList != null) {
				int length = checkList.getRowCount(); 
				for(int i = 0 ; i < length;  i++) {
					CheckListItem item = (CheckListItem)checkList.getValue(i);
					if( nonBursting) {
						item.setChecked( CSUtil.getBoolean( (String)settings.get( "jrs.nonbursting$" + item.getId()), false));						
					}
					else {
						item.setChecked( CSUtil.getBoolean( (String)settings.get( item.getId()), false));
					}
					
					// A checked HTML body disables the plain-text entry, and a checked plain-text
					// body disables the HTML entry.
					if( i == 0 && item.isChecked()) {
						((CheckListItem)checkList.getValue(1)).setEnabled(false);
					} else if( i == 1 && item.isChecked()){
						((CheckListItem)checkList.getValue(0)).setEnabled(false);
					}
					// An entry with an option panel loads its own keys, and its panel is enabled
					// only while the entry is checked.
					if( item.getValue()!= null) {
						((ISubItem )item.getValue()).setValues(settings, nonBursting);
						((ISubItem )item.getValue()).setEnabled(item.isChecked());
					}
				}
			}
		}
		
	}
	
	/**
	 * Writes the same keys that applySettings reads, as the strings "true" or "false", then lets
	 * each option panel add its own keys. The given table is filled and returned, or a new one
	 * when null. The nb argument sets the prefix, independent of the nonBursting field.
	 */
	public Hashtable toHashtable(Hashtable settings, boolean nb) {
		if(settings == null) {
			settings = new Hashtable();
		}
		
		int length = checkList.getRowCount();
		for(int i = 0 ; i < length; i++) {
			CheckListItem item = (CheckListItem)checkList.getValue(i);
			if(nb) {
				settings.put( "jrs.nonbursting$"+item.getId(), item.isChecked() + "");	
			}
			else {
				settings.put( item.getId(), item.isChecked() + "");	
			}
			
			if( item.getValue() != null) {
				((ISubItem)item.getValue()).getValues(settings, nb);					
			}
		}
		return settings;
	}
		
	
    public boolean isOK() {
    	return ok;
    }
    
    /**
     * Returns true as soon as any entry is checked, whether or not it is enabled.
     */
    public boolean isSelected() {
        int length  = checkList.getRowCount();    
        for( int i = 0 ; i < length; i++) {
            if( ((CheckListItem)checkList.getValue(i)).isChecked())
                return true;
        }
        return false;
    }	
	
	//interface ItemListener 
	public void itemStateChanged(ItemEvent ie) {
		// Toggling an entry clears the Options area, updates the exclusion between entries 0 and
		// 1, and then shows the toggled entry's panel.
		Object obj = ie.getItem();
		
		if(obj instanceof CheckListItem) {
			optionsPanel.removeAll();
			Object val = ((CheckListItem)obj).getValue();
			
			if(((CheckListItem)checkList.getValue(0)).equals(((CheckListItem)obj))) {
				if(((CheckListItem)obj).isChecked()) {
					((CheckListItem)checkList.getValue(1)).setEnabled(false);
				}
				else {
					((CheckListItem)checkList.getValue(1)).setEnabled(true);
				}							
			}
			else if(((CheckListItem)checkList.getValue(1)).equals(((CheckListItem)obj))) {
				if(((CheckListItem)obj).isChecked()) {
					((CheckListItem)checkList.getValue(0)).setEnabled(false);
				}
				else {
					((CheckListItem)checkList.getValue(0)).setEnabled(true);
				}
			}
			
			if( val != null) {
				// The bounds are reset on each toggle, so a panel that resized itself cannot
				// change where later panels are placed.
				defaultBounds = new Rectangle( 10,20,390,260);
				((JComponent)val).setBounds(defaultBounds);
				optionsPanel.add((Component)val);
				((ISubItem)val).setEnabled(((CheckListItem)obj).isChecked());
			}
			// Both components are refreshed so that changes in enabled state and the swapped panel
			// are redrawn.
			checkList.updateUI();
			optionsPanel.updateUI();
		}
	}
	
     /**
      * On a selection change, only the selected entry's panel is shown, and its enabled state is
      * left as is. A null selection leaves the area empty.
      */
     public void checkListValueChanged(Object obj) {
    	 
         optionsPanel.removeAll();
         if(obj != null) {
             Object val = ((CheckListItem)obj).getValue();
             if(val != null ) {
                 ((JComponent)val).setBounds(defaultBounds);
                 optionsPanel.add((Component)val);
             }
         }
         optionsPanel.updateUI();
     }
     
     public void actionPerformed(ActionEvent e) {
    	 Object source = e.getSource();
    	 CheckListItem item = (CheckListItem)checkList.getValue(4);
    	 MailPdf pdf = (MailPdf)item.getValue();    	 
    	 // The ok flag records which button closed the dialog, and dispose ends the modal wait.
    	 // Help opens its topic and leaves the dialog open.
    	 if( source == okButton) {
    		 ok = true;
    		 dispose();		 
    	 } else if( source == cancelButton) {
    		 ok = false;
    		 dispose();
    	 } else if(source == helpButton) {    	
    		 JHelp.helpLink(30005);
    	 }
     }
	
}
