/*
 * Checks that NavigationInfoAction can back up the navigator state of one kind from a view center
 * and restore it later. A stub view center serves two NavigatorInfo slots indexed by kind. A
 * minimal subclass only stores the center and root, so the tests can call backup and restore
 * directly.
 */
package jet.reportLogic.action;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import jet.controls.JetObject;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class NavigationInfoActionTest {

	/** A view center holding the two navigator states; either may be missing. */
	static class Center implements IReportViewCenter {
		/**
		 * Slots are indexed by the NORMAL and BUILD_IN constants; a null slot stands for a
		 * navigator that is not there.
		 */
		NavigatorInfo[] infos = new NavigatorInfo[2];

		/**
		 * Returns whatever the slot holds, null included; an index outside 0 to 1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public NavigatorInfo getNavigatorInfo(int type) {
			return infos[type];
		}
	}

	static class Nav extends NavigationInfoAction {
		Nav() {
			super(0);
		}

		/**
		 * Stores the center and root in the inherited fields that backup and restore read.
		 */
		protected void prepare(IReportViewCenter viewCenter, JetObject root) {
			this.viewCenter = viewCenter;
			this.root = root;
		}

		/**
		 * The tests never run the action itself, so it does nothing.
		 */
		protected Object doAtomicAction() {
			return null;
		}
	}

	@Test
	public void restoreGivesBackTheStackOfTheBackup() {
		Center c = new Center();
		c.infos[NavigationInfoAction.NORMAL] = new NavigatorInfo();
		c.infos[NavigationInfoAction.NORMAL].refreshNavigatorStackInfo(Arrays.asList("Region=East"));
		Nav nav = new Nav();
		nav.prepare(c, null);
		// The backup is taken while the stack holds one entry; the stack then grows to two, and
		// restore brings back the single entry.
		nav.backupNavigatorInfo(NavigationInfoAction.NORMAL);
		c.infos[NavigationInfoAction.NORMAL].refreshNavigatorStackInfo(Arrays.asList("Region=East", "City=Boston"));
		nav.restoreNavigatorInfo(NavigationInfoAction.NORMAL);
		assertEquals(Arrays.asList("Region=East"), c.infos[NavigationInfoAction.NORMAL].getNavigatorStackInfo());
	}

	@Test
	public void missingInfoSavesTheOtherKindsValuesAndNoStackClearsFilters() {
		Center c = new Center();
		c.infos[NavigationInfoAction.BUILD_IN] = new NavigatorInfo();
		HashMap values = new HashMap();
		values.put("Region", "East");
		c.infos[NavigationInfoAction.BUILD_IN].refreshCurrentValues(values);
		Nav nav = new Nav();
		nav.prepare(c, null);
		nav.backupNavigatorInfo(NavigationInfoAction.NORMAL);
		// The built-in values are cleared after the backup, so the restore has to put them back.
		c.infos[NavigationInfoAction.BUILD_IN].clearFilterCtrlValue();
		// NORMAL is created only after the backup, so restore finds it holding values but with no
		// stack saved for it.
		c.infos[NavigationInfoAction.NORMAL] = new NavigatorInfo();
		HashMap other = new HashMap();
		other.put("City", "Boston");
		c.infos[NavigationInfoAction.NORMAL].refreshCurrentValues(other);
		nav.restoreNavigatorInfo(NavigationInfoAction.NORMAL);
		// no stack was saved for NORMAL: its filter values are cleared
		assertTrue(c.infos[NavigationInfoAction.NORMAL].getCurrentValues().isEmpty());
		// the saved values go back to the built-in navigator
		assertEquals(values, c.infos[NavigationInfoAction.BUILD_IN].getCurrentValues());
	}
}
