package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.formula.ParamDesc;
import jet.util.nls.NLSApplyParam;

/**
 * Applies national language support to the prompts of parameters. The translations stay behind
 * their keys in this build, so a parameter's prompt is its name.
 */
public class NLSLogic {
	/**
	 * Puts into prompts, for each parameter of params (name to ParamDesc), its prompt for the
	 * locale of the NLS settings.
	 */
	public void doParameterPromptNLS(NLSApplyParam param, Hashtable params, Hashtable prompts) {
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			prompts.put(name, ((ParamDesc) params.get(name)).name);
		}
	}
}
