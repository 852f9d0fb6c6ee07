/*
 * Shows an icon above or beside a caption inside one panel, with setStyle choosing a vertical or
 * horizontal BoxLayout. A mouse press moves focus to the panel, and a mouse release turns its
 * background white. setDefault and setSelected switch the caption between black on white and the
 * system's active caption colours.
 */
package jet.client.api.misc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class CustomLabel extends javax.swing.JPanel {
	private JLabel iconLabel = null;
	private JLabel activeCaption = null;
	public static final int BIGICON = 1;
	public static final int SMALLICON = 2;
	/**
	 * Used as both the minimum and the maximum icon size in the BIGICON layout, which fixes the
	 * icon area at 50 by 50 pixels.
	 */
	int activeCaptionText = 50;

	public CustomLabel(String aLabel, Icon aIcon) {
		super();
		iconLabel = new JLabel(aIcon);
		this.add(iconLabel);
		activeCaption = new JLabel(aLabel);
		this.add(activeCaption);
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The listener is added only to this panel, so the event source is always a
				// CustomLabel.
				CustomLabel newPane = (CustomLabel) e.getSource();
				newPane.requestFocus();
			}

			public void mouseReleased(MouseEvent e) {
				CustomLabel newPane = (CustomLabel) e.getSource();
				newPane.setBackground(Color.white);
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {

				}
			}
		});
	}

	/**
	 * The icon label was added before the caption, so the icon sits on top for BIGICON and on the
	 * left for SMALLICON. Any other value matches no case and changes nothing.
	 */
	public void setStyle(int aStyle) {
		switch (aStyle) {
		case BIGICON:
			super.setLayout(null);
			super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			iconLabel.setAlignmentX((float) 0.4);
			iconLabel.setMinimumSize(new Dimension(activeCaptionText, activeCaptionText));
			iconLabel.setMaximumSize(new Dimension(activeCaptionText, activeCaptionText));
			// Capping the caption at its preferred size keeps BoxLayout from stretching it.
			activeCaption.setMaximumSize(activeCaption.getPreferredSize());
			activeCaption.setAlignmentX((float) 0.4);
			this.setForeground(Color.black);
			this.setBackground(Color.white);
			break;
		case SMALLICON:
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			iconLabel.setAlignmentY((float) 0.4);
			activeCaption.setMaximumSize(activeCaption.getPreferredSize());
			activeCaption.setAlignmentY((float) 0.4);
			this.setForeground(Color.black);
			this.setBackground(Color.white);
			break;
		}
	}

	public void setDefault() {
		activeCaption.setOpaque(true);
		activeCaption.setForeground(Color.black);
		activeCaption.setBackground(Color.white);
	}

	public void setSelected() {
		activeCaption.setOpaque(true);
		activeCaption.setForeground(SystemColor.activeCaptionText);
		activeCaption.setBackground(SystemColor.activeCaption);
	}

	public String getText() {
		return activeCaption.getText();
	}

	/**
	 * Reports focus requests as enabled, whatever value setRequestFocusEnabled was given.
	 */
	@Override
	public boolean isRequestFocusEnabled() {
		return true;
	}
}
