/*
 * Design-time editor component wrapping the JBrowser widget: setRptPeer copies a report template's
 * properties onto the browser, and propertiesChanged reapplies the ones an edit changed. Selection
 * marks, z-order, coordinate mapping and other editor behaviour are delegated to an EPeerImpl
 * built with this component, which gets the same template as its owner. The peer's paint board is
 * attached in addNotify and detached in removeNotify, and paint draws the peer's marks over the
 * browser's own painting.
 */
package jet.udos;

import guitools.toolkit.EPeerImpl;
import guitools.toolkit.Editable;
import guitools.toolkit.EditablePeer;
import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import html.JBrowser;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import jet.controls.editor.PropertyAtomicDoAction;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectEditor;
import jet.util.FontSets;
import jet.util.JRInterruptedException;

public class JBrowserDsgn
	extends JBrowser
	implements JRObjectEditor, EditablePeer, MouseListener
{
	/**
	 * Holds the editing state (owner, status, marks, paint board) that the forwarding methods
	 * below read and change.
	 */
	EPeerImpl peer = new EPeerImpl(this);
	/**
	 * Template last passed to setRptPeer; null before then, and read back by propertiesChanged.
	 */
	JRObjectTemplate template;
	public JBrowserDsgn()
	{
		super();
	}
	/**
	 * Applies the template via setRptPeer; a JRInterruptedException is rethrown, while any other
	 * exception is dropped, leaving the properties after the failing one unapplied.
	 */
	public void setReportPeer(JRObjectTemplate owner0)
	{
		try
		{
			setRptPeer(owner0);
		}
		catch (JRInterruptedException e)
		{
			throw e;
		}
		catch (Exception ex)
		{
		}
	}
	public void setRptPeer(JRObjectTemplate owner0) throws
		Exception
	{
		// The template and the peer owner are set first, so both are in place even if a later
		// property read throws.
		template = owner0;
		peer.setOwner(owner0);
		JRObjectTemplate owner=(JRObjectTemplate)owner0;
		setBounds(owner.getBound());
		setEnabled(((Boolean) ( owner.getPropertyByName("enabled").getObject())).
						   booleanValue());
		setUrl((String)(owner.getPropertyByName("url")).getObject());
		setForeground( (Color) ( owner.getPropertyByName("foreground").getObject()));
		setHBarHeight(((Integer) ( owner.getPropertyByName("HBarHeight").getObject())).
							  intValue());
		setVBarWidth(((Integer) ( owner.getPropertyByName("VBarWidth").getObject())).
							 intValue());

		setVisible(
			((Boolean) (owner.getPropertyByName("visible").getObject()))
	        	.booleanValue());
		setBackground((Color) (owner.getPropertyByName("background").getObject()));

		String FontName =
			(String) (owner.getPropertyByName("fontFace").getObject());

		// Style bits combine: bold and italic together give Font.BOLD | Font.ITALIC, a style of 3;
		// the size property is converted from report units to pixels.
		int FontStyle = 0;
		if ( ( (Boolean) (owner.getPropertyByName("fontBold").getObject()))
			 .booleanValue())
		{
			FontStyle |= Font.BOLD;
		}
		if ( ( (Boolean) (owner.getPropertyByName("fontItalic").getObject()))
			 .booleanValue())
		{
			FontStyle |= Font.ITALIC;
		}
		setFont(
			FontSets.getFont(
				FontName, FontStyle,
				Unit.convertUnitToPixel(
					( (Integer) (owner.getPropertyByName("fontSize"))
					 .getObject()).intValue())));
		setName((String) (owner.getPropertyByName("name").getObject()));
	}

	public JRObjectTemplate getReportPeer()
	{
		return  template;
	}
	/**
	 * Leaves the menu untouched and reports true.
	 */
	public boolean setupPopupMenu(PopupMenu menu)
	{
		return true;
	}

	public void paint(Graphics g)
	{
		// Marks are painted after the browser so they appear on top of its content.
		super.paint(g);
		paintMarks(g);
	}

	public void addNotify()
	{
		// The peer gets its paint board before the component is realized and loses it only after
		// removal.
		peer.setTPB(peer.getPaintBoard());
		super.addNotify();
	}
	public void removeNotify()
	{
		super.removeNotify();
		peer.setTPB(null);
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{

	}

	public void mouseReleased(MouseEvent e)
	{

	}

	public void mouseEntered(MouseEvent e)
	{

	}

	public void mouseExited(MouseEvent e)
	{

	}

	/**
	 * From here to canBeSelected, each method forwards unchanged to the peer.
	 */
	public void updateEditableBounds()
	{
		peer.updateEditableBounds();
	}

	public void paintExterior(Graphics g, int zm, int dx, int dy)
	{
		peer.paintExterior(g, zm, dx, dy);
	}

	public Editable getEditable()
	{
		return peer.getEditable();
	}

	public void setEditable(Editable editable)
	{
		peer.setEditable(editable);
	}

	public boolean canBeEdited()
	{
		return peer.canBeEdited();
	}

	public Cursor getEditorCursor(int ctrl)
	{
		return peer.getEditorCursor(ctrl);
	}

	public int getEdCtrls()
	{
		return peer.getEdCtrls();
	}

	public int getCurPosMarks()
	{
		return peer.getCurPosMarks();
	}

	public void setCurPosMarks(int markdots)
	{
		peer.setCurPosMarks(markdots);
	}

	public int inBlackBlock(int bx, int by, int ctrl)
	{
		return peer.inBlackBlock(bx, by, ctrl);
	}

	public void paintMarks(Graphics g)
	{
		peer.paintMarks(g);
	}

	public boolean canBeEditedContent()
	{
		return peer.canBeEditedContent();
	}

	public Object getOwner()
	{
		return peer.getOwner();
	}

	public boolean canBeSelected()
	{
		return peer.canBeSelected();
	}

	public void propertiesChanged(PropertyAtomicDoAction aa)
	{
		// Only the first matching branch runs: a change naming both X and url resets the bounds
		// alone. Bounds are read back from the template as a whole when any of X, Y, Width or
		// Height changed.
		Vector props = aa.getPropertiesName();

		if (props.contains("X") || props.contains("Y") ||
			props.contains("Width") || props.contains("Height"))
		{
			setBounds(getReportPeer().getBound());
			// doLayout runs only if this component is an AWT Container, laying out its children at
			// the new size.
			if (this instanceof Container)
			{
				( (Container) this).doLayout();
			}
		}
		else if (props.contains("enabled"))
		{
			setEnabled(((Boolean)( template.getPropertyByName("enabled").getObject())).booleanValue());
		}
		else if (props.contains("url"))
		{
			setUrl((String)(template.getPropertyByName("url").getObject()));
		}
		else if (props.contains("foreground"))
		{
			setForeground((Color)(template.getPropertyByName("foreground").getObject()));
		}
		else if (props.contains("HBarHeight"))
		{
			setHBarHeight(((Integer)( template.getPropertyByName("HBarHeight").getObject())).intValue());
		}
		else if (props.contains("VBarWidth"))
		{
			setVBarWidth(((Integer)( template.getPropertyByName("VBarWidth").getObject())).intValue());
		}
		else if (props.contains("visible"))
		{
			setVisible(((Boolean)(template.getPropertyByName("visible").getObject())).booleanValue());
		}
		else if (props.contains("background"))
		{
			setBackground( (Color) (template.getPropertyByName("background").getObject()));
		}
		else if (props.contains("font"))
		{
// The font is rebuilt when the changed name is "font", reading face, bold, italic and size from
// their own properties as setRptPeer does.
String FontName = (String) (template.getPropertyByName("fontFace").
									getObject());
int FontStyle = 0;
if ( ( (Boolean) (template.getPropertyByName("fontBold").getObject())).
	 booleanValue())
{
FontStyle |= Font.BOLD;
}
if ( ( (Boolean) (template.getPropertyByName("fontItalic").getObject())).
	 booleanValue())
{
FontStyle |= Font.ITALIC;
}
setFont(FontSets.getFont(FontName, FontStyle,
		   Unit.convertUnitToPixel( ( (Integer) (template.getPropertyByName(
   "fontSize").
   getObject())).
						   intValue())))	;
		}
		else if (props.contains( "name" ))
		{
			setName((String) (template.getPropertyByName("name").getObject()));
		}
		// Repaint runs whichever branch matched, even when none did.
		repaint();
	}

	/**
	 * The remaining methods all forward to the peer without change.
	 */
	public int getStatus()
	{
		return peer.getStatus();
	}

	public void setStatus(int newVal)
	{
		peer.setStatus(newVal);
	}

	public boolean canBeMultiSelect()
	{
		return peer.canBeMultiSelect();
	}

	public void mapToBoard(Point p)
	{
		peer.mapToBoard(p);
	}

	public void bringToTop()
	{
		peer.bringToTop();
	}

	public Rectangle mapToBoard(int x, int y, int width, int height)
	{
		return peer.mapToBoard(x, y, width, height);
	}

	public void mapToBoard(Rectangle r)
	{
		peer.mapToBoard(r);
	}

	public void repaintImage()
	{
		peer.repaintImage();
	}

	public void repaintImage(int x, int y, int width, int height)
	{
		peer.repaintImage(x, y, width, height);
	}

	public boolean isFront()
	{
		return peer.isFront();
	}

	public void backward()
	{
		peer.backward();
	}

	public Point mapLocToBoard()
	{
		return peer.mapLocToBoard();
	}

	public void toZOrderPos(int pos)
	{
		peer.toZOrderPos(pos);
	}

	public TPaintBoard getPaintBoard()
	{
		return peer.getPaintBoard();
	}

	public void setEraser(boolean stat)
	{
		peer.setEraser(stat);
	}

	public Rectangle mapBoundsToBoard()
	{
		return peer.mapBoundsToBoard();
	}

	public void toBack()
	{
		peer.toBack();
	}

	public void toFront()
	{
		peer.toFront();
	}

	public void forward()
	{
		peer.forward();
	}

	public boolean hasEraser()
	{
		return peer.hasEraser();
	}

	public Point mapToComp(int x, int y)
	{
		return peer.mapToComp(x, y);
	}

	public void mapToComp(Point p)
	{
		peer.mapToComp(p);
	}

	public Rectangle mapToComp(int x, int y, int width, int height)
	{
		return peer.mapToComp(x, y, width, height);
	}

	public void mapToComp(Rectangle r)
	{
		peer.mapToComp(r);
	}

	public boolean isBack()
	{
		return peer.isBack();
	}

	public Point mapToBoard(int x, int y)
	{
		return peer.mapToBoard(x, y);
	}
}
