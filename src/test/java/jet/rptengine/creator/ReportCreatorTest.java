package jet.rptengine.creator;

import static org.junit.Assert.*;

import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.security.PageACL;

import org.junit.Test;

public class ReportCreatorTest
{
	/** A creator whose results only the user groups (names joined by "|") may see; null for all. */
	private static AbstractCreator creator(final String aul, ExecuteEnv env)
	{
		return new SimpleComponentCreator(new JetRptTextField(), env) {
			public String getAUL()
			{
				return aul;
			}
		};
	}

	/** Job 4: the pages each user group may see, and the public ones for everybody. */
	@Test
	public void pageACLGivesEachGroupItsPagesAndThePublicOnes() throws Exception
	{
		JetRptReport report = new JetRptReport();
		JCommunicator comm = new JCommunicator();
		ExecuteEnv env = new ExecuteEnv();
		env.setRptEngine(new JReportEngine(report, comm));
		ReportCreator rc = new ReportCreator(report);
		rc.setEnv(env);
		assertNull(rc.makePageACL());                        // nothing secured: no ACL

		rc.updateSecurity(creator(null, env));              // page 1 public
		comm.breakPage();
		rc.updateSecurity(creator("admin|sales", env));     // page 2
		comm.breakPage();
		rc.updateSecurity(creator("admin", env));           // page 3
		comm.breakPage();
		rc.updateSecurity(null);                            // page 4, not laid out yet: public at the end

		PageACL acl = rc.makePageACL();
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, acl.get("admin"));
		assertArrayEquals(new int[] { 1, 2, 4 }, acl.get("sales"));
		assertArrayEquals(new int[] { 1, 4 }, acl.get("$$Anonymouse$$"));
		assertArrayEquals(new int[] { 1, 4 }, rc.getPublicPages());
	}
}
