package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.JRVisiableResult;

/**
 * Lays the pieces of a paragraph result out in lines.
 */
public class ParagraphTextTools
{
	/**
	 * Flows the pieces left to right from x into lines of the width (a piece wider than a line
	 * gets a line of its own) and aligns each line: 0 left, 1 right, 2 centered. Lines follow one
	 * another down from 0, each as high as its highest piece.
	 */
	public static void layoutMultiLineElements(Vector elements, int x, int width, int align)
	{
		if (elements == null)
			return;
		int y = 0;
		for (int i = 0; i < elements.size();) {
			int j = i, lineWidth = 0, lineHeight = 0;
			for (; j < elements.size(); j++) {
				JRVisiableResult e = (JRVisiableResult)elements.get(j);
				if (j > i && lineWidth + e.getWidth() > width)
					break;
				lineWidth += e.getWidth();
				lineHeight = Math.max(lineHeight, e.getHeight());
			}
			int left = x + (align == 1 ? width - lineWidth : align == 2 ? (width - lineWidth) / 2 : 0);
			for (int k = i; k < j; k++) {
				JRVisiableResult e = (JRVisiableResult)elements.get(k);
				e.setX(left);
				e.setY(y);
				left += e.getWidth();
			}
			y += lineHeight;
			i = j;
		}
	}
}
