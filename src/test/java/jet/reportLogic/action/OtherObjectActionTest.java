/*
 * Drives OtherObjectAction through create, insert and remove on a small report view, with undo and
 * redo. Each test prepares the action with an object kind code, a parent, the object and a
 * position, then runs doAtomicAction. It then checks the parent's children and, where a table's
 * style sheet applies, the properties of the inserted object.
 */
package jet.reportLogic.action;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.css.CssStyleSheetManager;
import jet.report.JetRptLine;
import jet.report.JetRptView;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class OtherObjectActionTest {

	/**
	 * The view sits in a report and already holds one line, so it starts with one child.
	 */
	private static JetRptView view() {
		JetRptReport report = new JetRptReport();
		JetRptView view = new JetRptView();
		ObjectLogicFactory.getBasicComponentLogic().add(report, view);
		ObjectLogicFactory.getBasicComponentLogic().add(view, new JetRptLine());
		return view;
	}

	@Test
	public void createdObjectIsInsertedAndUndoRedoTakeItOutAndBack() {
		OtherObjectAction create = new OtherObjectAction();
		// Create makes a kind-41 object without a parent, and that step cannot be undone.
		create.prepareToCreate(41);
		JetObject line = (JetObject) create.doAtomicAction();
		assertTrue(line instanceof JetRptLine);
		assertFalse(create.isUndoable());

		JetRptView view = view();
		OtherObjectAction insert = new OtherObjectAction();
		// Position 0 puts the new line ahead of the existing one.
		insert.prepareToInsert(41, null, view, line, 0);
		insert.doAtomicAction();
		assertSame(line, view.getChildren().get(0));
		assertTrue(insert.isUndoable());
		insert.undo();
		assertFalse(view.getChildren().contains(line));
		assertTrue(insert.isRedoable());
		insert.redo();
		assertSame(line, view.getChildren().get(0));
		// After redo the view holds the inserted line plus the original one.
		assertEquals(2, view.getChildren().size());
	}

	@Test
	public void removeThenUndoPutsTheObjectBackAtItsPlace() {
		JetRptView view = view();
		JetRptLine second = new JetRptLine();
		ObjectLogicFactory.getBasicComponentLogic().add(view, second);
		OtherObjectAction remove = new OtherObjectAction();
		// second was appended at index 1, and undo has to put it back at that same index.
		remove.prepareToRemove(41, null, view, second);
		remove.doAtomicAction();
		assertEquals(1, view.getChildren().size());
		remove.undo();
		assertSame(second, view.getChildren().get(1));
	}

	@Test
	public void insertIntoATableAppliesItsStyleSheetAndRemoveRestores() throws Exception {
		// Registers style sheet "t.css" whose Thick class sets TOCAnchor.
		CssStyleSheetManager.getCSSStyleSheetManager().load("t.css",
				new StringReader(".Thick { TOCAnchor: true }"));
		JetRptView view = view();
		JetRptNewTable outer = new JetRptNewTable();
		outer.styleFile.set("t.css");
		// The table lists Thick, so objects inserted into it take on that style.
		outer.styleList.get().addElement("Thick");
		ObjectLogicFactory.getBasicComponentLogic().add(view, outer);
		JetRptLine inner = new JetRptLine();

		OtherObjectAction insert = new OtherObjectAction();
		// Position -1 appends; the guideline test shows such an object landing after the existing
		// child.
		insert.prepareToInsert(41, null, outer, inner, -1);
		insert.doAtomicAction();
		// The TOCAnchor style turns on the inner line's anchor, and undo turns it off again.
		assertTrue(inner.anchor.get());
		insert.undo();
		assertFalse(inner.anchor.get());
	}

	@Test
	public void anAppendedGuidelineIsTakenOutOnUndo() {
		JetRptView view = view();
		JetGuideline guide = new JetGuideline();
		OtherObjectAction insert = new OtherObjectAction();
		// Kind 49 is used with a guideline, which is appended after the view's one line.
		insert.prepareToInsert(49, null, view, guide, -1);
		insert.doAtomicAction();
		assertSame(guide, view.getChildren().get(1));
		insert.undo();
		assertFalse(view.getChildren().contains(guide));
	}
}
