package jet.textobj;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.Vector;

import jet.util.FontSets;

/**
 * The layout of a rich text document into its bounds: paragraphs ({@link ParaHolder}) of lines
 * ({@link LineHolder}) of tab stretches ({@link TabHolder}) of pieces ({@link TextHolder}), all in
 * pixels at the document's resolution. Lines break between words; a word wider than the bounds
 * stands on a line of its own. Paragraphs may be indented ("li", "ri" in twips), centred ("qc"),
 * right-aligned ("qr") or justified ("qj": every line but the last fills the width, the spare
 * pixels going to the spaces). Tabs stop every "deftab" twips of the document format (720 when
 * not given). Character sizes ("fs" of a run's format) are in points.
 */
public class PageHolder extends Holder
{
	/** Set by {@link #doLayout()} when the document could be laid out. */
	public boolean layoutOk;
	/** The bounds of the object the document lies in, border included. */
	public Rectangle outerBounds;
	/** Offsets added to every position of the layout. */
	public int offx;
	public int offy;
	/** The context characters are measured in; the document's when null. */
	public FontRenderContext mtrcTmpl;

	private RtfDest rtf;
	private Dimension contentSize = new Dimension();

	public void setRtf(RtfDest rtf)
	{
		this.rtf = rtf;
	}

	/** The width and height the laid-out document takes. */
	public Dimension getContentSize()
	{
		return new Dimension(contentSize);
	}

	/** Lays the document out within the bounds (their height is not a limit). */
	public void doLayout()
	{
		removeAll();
		contentSize = new Dimension();
		Rectangle b = getBounds();
		layoutOk = rtf != null && b.width > 0;
		if (!layoutOk)
			return;
		int y = b.y;
		for (Obj sec = rtf.getHead().getHead(); sec != null; sec = sec.getNext())
			for (Obj par = sec.getHead(); par != null; par = par.getNext())
				y = layoutPara((ParObj)par, b, y);
		contentSize.height = y - b.y;
	}

	/** The pieces of one line while it is filled, each with its offset and font metrics. */
	private static class Line
	{
		Vector items = new Vector();
		Vector asc = new Vector();
		Vector desc = new Vector();
		Vector tabStarts = new Vector();
		int x;

		void add(TextHolder h, int width, int a, int d)
		{
			h.setBounds(x, 0, width, 0);
			items.addElement(h);
			asc.addElement(new Integer(a));
			desc.addElement(new Integer(d));
			x += width;
		}

		TextHolder last()
		{
			return items.isEmpty() ? null : (TextHolder)items.lastElement();
		}
	}

	private int layoutPara(ParObj par, Rectangle b, int y)
	{
		Obj fmt = par.getObjValue("parfmt");
		int li = twipToScreen(fmt.getIntValue("li"));
		int width = Math.max(1, b.width - li - twipToScreen(fmt.getIntValue("ri")));
		Vector lines = new Vector();
		Line line = new Line();
		lines.addElement(line);
		for (Obj l = Obj.firstLeaf(par); l != null && l.isUnder(par); l = l.getNextLeaf()) {
			if (Obj.isTab(l)) {
				Font f = fontOf(null);
				int[] m = metrics(f);
				int deftab = rtf.getHead().getObjValue("docfmt").getIntValue("deftab");
				int tab = Math.max(1, twipToScreen(deftab > 0 ? deftab : 720));
				int stop = (line.x / tab + 1) * tab;
				if (stop > width && !line.items.isEmpty()) {
					line = new Line();
					lines.addElement(line);
					stop = tab;
				}
				ChrTabHolder t = new ChrTabHolder();
				t.chr = l;
				t.chrSize = 1;
				String lc = fmt.getPropValue("tl", null);
				int w = stop - line.x;
				if (lc != null && lc.length() > 0) {
					int n = w / Math.max(1, width(lc, f));
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < n; i++)
						sb.append(lc);
					t.leader = sb.toString();
				}
				if (!line.items.isEmpty())
					line.tabStarts.addElement(new Integer(line.items.size()));
				line.add(t, w, m[0], m[1]);
			} else if (l instanceof ChrObj && l.getHead() instanceof PictDest) {
				Rectangle pb = ((PictDest)l.getHead()).getBounds();
				if (line.x + pb.width > width && !line.items.isEmpty()) {
					line = new Line();
					lines.addElement(line);
				}
				PictHolder p = new PictHolder();
				p.chr = l;
				p.chrSize = 1;
				line.add(p, pb.width, pb.height, 0);
			} else if (l instanceof ChrObj) {
				String text = l.getText().toString();
				Font f = fontOf(l);
				int[] m = metrics(f);
				int pos = 0;
				while (pos < text.length()) {
					int wordEnd = pos;
					while (wordEnd < text.length() && text.charAt(wordEnd) != ' ')
						wordEnd++;
					int end = wordEnd;
					while (end < text.length() && text.charAt(end) == ' ')
						end++;
					if (wordEnd > pos && line.x + width(text.substring(pos, wordEnd), f) > width
						&& !line.items.isEmpty()) {
						line = new Line();
						lines.addElement(line);
					}
					TextHolder last = line.last();
					if (last instanceof CharsHolder && last.chr == l && last.startPos + last.chrSize == pos) {
						line.x -= last.getBounds().width;
						line.items.removeElementAt(line.items.size() - 1);
						line.asc.removeElementAt(line.asc.size() - 1);
						line.desc.removeElementAt(line.desc.size() - 1);
					} else {
						last = new CharsHolder();
						last.chr = l;
						last.startPos = pos;
					}
					last.chrSize = end - last.startPos;
					line.add(last, width(text.substring(last.startPos, end), f), m[0], m[1]);
					pos = end;
				}
			}
		}
		ParaHolder ph = new ParaHolder();
		add(ph);
		int top = y;
		for (int k = 0; k < lines.size(); k++)
			y = finishLine(ph, (Line)lines.elementAt(k), par, fmt, b.x + li, width, y, k == lines.size() - 1);
		ph.setBounds(b.x + li + offx, top + offy, width, y - top);
		return y;
	}

	private int finishLine(ParaHolder ph, Line line, ParObj par, Obj fmt, int left, int width, int y,
		boolean lastLine)
	{
		if (line.items.isEmpty()) {
			int[] m = metrics(fontOf(null));
			ChrSpaceHolder s = new ChrSpaceHolder();
			s.chr = par;
			line.add(s, 0, m[0], m[1]);
		}
		int ascent = 0;
		int descent = 0;
		for (int i = 0; i < line.items.size(); i++) {
			ascent = Math.max(ascent, ((Integer)line.asc.elementAt(i)).intValue());
			descent = Math.max(descent, ((Integer)line.desc.elementAt(i)).intValue());
		}
		int h = ascent + descent;
		int[] spaces = new int[line.items.size()];
		int allSpaces = 0;
		int used = line.x;
		for (int i = 0; i < line.items.size(); i++) {
			TextHolder t = (TextHolder)line.items.elementAt(i);
			if (!(t instanceof CharsHolder))
				continue;
			String s = t.chr.getText().toString().substring(t.startPos, t.startPos + t.chrSize);
			String trimmed = s.trim();
			if (trimmed.length() == 0) {
				ChrSpaceHolder sp = new ChrSpaceHolder();
				sp.chr = t.chr;
				sp.startPos = t.startPos;
				sp.chrSize = t.chrSize;
				sp.setBounds(t.getBounds());
				line.items.setElementAt(sp, i);
				if (i == line.items.size() - 1)
					used -= t.getBounds().width;
				continue;
			}
			for (int c = 0; c < s.length(); c++)
				if (s.charAt(c) == ' ')
					spaces[i]++;
			if (i == line.items.size() - 1 && s.endsWith(" ")) {
				int n = s.length();
				while (s.charAt(n - 1) == ' ')
					n--;
				spaces[i] -= s.length() - n;
				used -= width(s.substring(n), fontOf(t.chr));
			}
			allSpaces += spaces[i];
		}
		int shift = 0;
		int extra = 0;
		if (fmt.getBooleanValue("qc"))
			shift = (width - used) / 2;
		else if (fmt.getBooleanValue("qr"))
			shift = width - used;
		else if (fmt.getBooleanValue("qj") && !lastLine && allSpaces > 0 && used < width)
			extra = width - used;
		LineHolder lh = new LineHolder();
		ph.add(lh);
		TabHolder th = null;
		int given = 0;
		int spacesSeen = 0;
		for (int i = 0; i < line.items.size(); i++) {
			TextHolder t = (TextHolder)line.items.elementAt(i);
			if (th == null || line.tabStarts.contains(new Integer(i))) {
				th = new TabHolder();
				lh.add(th);
			}
			Rectangle r = t.getBounds();
			int e = 0;
			if (spaces[i] > 0 && extra > 0) {
				spacesSeen += spaces[i];
				e = extra * spacesSeen / allSpaces - given;
				((CharsHolder)t).expandWidth = e;
			}
			t.setBounds(left + r.x + shift + given + offx, y + offy, r.width + e, h);
			given += e;
			t.baseline = ascent;
			t.strikeline = ascent - ascent / 3;
			int thick = Math.max(1, h / 14);
			if (t.chr instanceof ChrObj) {
				t.struck = t.chr.getBooleanValue("chrfmt.strike");
				t.underlineWidth = t.chr.getBooleanValue("chrfmt.ul") ? thick : 0;
				t.strikelineWidth = t.struck ? thick : 0;
			}
			th.add(t);
			th.setBounds(th.getHead() == t ? t.getBounds() : th.getBounds().union(t.getBounds()));
		}
		lh.setBounds(left + shift + offx, y + offy, used + extra, h);
		contentSize.width = Math.max(contentSize.width,
			twipToScreen(fmt.getIntValue("li")) + shift + used + extra);
		return y + h;
	}

	/** The font of a run (of the default format for null). */
	private Font fontOf(Obj run)
	{
		String name = null;
		int fs = 12;
		int style = Font.PLAIN;
		if (run != null) {
			try {
				name = run.getPropValue("chrfmt.f", rtf);
			} catch (NumberFormatException e) {
				name = run.getPropValue("chrfmt.f", null);
			}
			if (run.getIntValue("chrfmt.fs") > 0)
				fs = run.getIntValue("chrfmt.fs");
			style = (run.getBooleanValue("chrfmt.b") ? Font.BOLD : 0) | (run.getBooleanValue("chrfmt.i") ? Font.ITALIC : 0);
		}
		if (name == null || name.length() == 0)
			name = "Dialog";
		return FontSets.getFont(name, style, Math.max(1, Math.round(fs * rtf.getResolution() / 72f)));
	}

	private FontRenderContext frc()
	{
		return mtrcTmpl != null ? mtrcTmpl : rtf.chrMtrcTmpl;
	}

	private int width(String s, Font f)
	{
		return (int)Math.ceil(f.getStringBounds(s, frc()).getWidth());
	}

	/** Ascent and descent (with leading) of a font, rounded up. */
	private int[] metrics(Font f)
	{
		LineMetrics lm = f.getLineMetrics("Xg", frc());
		return new int[] { (int)Math.ceil(lm.getAscent()), (int)Math.ceil(lm.getDescent() + lm.getLeading()) };
	}
}
