package jet.thinviewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import guitools.toolkit.Unit;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

/**
 * Shows one result object of a page at the resolution of its communicator: a field's text, the
 * renders of a container's children at their places (result units converted to pixels).
 */
public class JReportContainer extends Container implements JRObjectRender {
    private JRObjectResult result;

    /** The result object shown. */
    public void setProperty(JRObjectResult obj) {
        result = obj;
    }

    /** Adds a render for each child of the container, placed at the child's bounds. */
    public void createChildren(DSContainer container) {
        int res = container.getDataStream() == null || container.getDataStream().getCommunicator() == null ? Unit.getResolution()
                : container.getDataStream().getCommunicator().getResolution();
        Vector kids = container.getChildren();
        for (int i = 0; i < kids.size(); i++) {
            JRObjectResult obj = (JRObjectResult) kids.elementAt(i);
            if (!(obj instanceof JRVisiableResult))
                continue;
            add(render(obj, res));
        }
    }

    /** The render of a shown object (res pixels an inch), placed at its bounds, with its children. */
    static JReportContainer render(JRObjectResult obj, int res) {
        JReportContainer render = (JReportContainer) ViewerTools.createRender(obj, true);
        render.setProperty(obj);
        Rectangle r = ((JRVisiableResult) obj).getBounds();
        render.setBounds(Unit.convertUnitToPixel(r.x, res), Unit.convertUnitToPixel(r.y, res),
                Unit.convertUnitToPixel(r.width, res), Unit.convertUnitToPixel(r.height, res));
        if (obj instanceof DSContainer)
            render.createChildren((DSContainer) obj);
        return render;
    }

    public void paint(Graphics g) {
        if (result instanceof DSField && ((DSField) result).getText() != null) {
            g.setColor(Color.black);
            g.drawString(((DSField) result).getText(), 1, g.getFontMetrics().getAscent());
        }
        super.paint(g);
    }
}
