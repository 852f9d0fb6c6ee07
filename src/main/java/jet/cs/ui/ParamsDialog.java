package jet.cs.ui;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.cs.Param;
import jet.cs.ui.param.EnterParameterValuesDialog;
import jet.formula.ParamDesc;
import jet.util.JHelp;

public class ParamsDialog extends EnterParameterValuesDialog
{
	private static GroupParameterChangeListener paramListener = new GroupParameterChangeListener();
	private String rptProps;
	
	public ParamsDialog (Frame parent,
                       String rptProps,
                       Vector paramDescs,
                       Vector paramValues,
                       boolean isMobile,
                       Locale locale,
                       Hashtable paramAdvanced)
	{
		
		super(parent, toParamDescTable(paramDescs, locale), paramValues, locale, paramListener, paramAdvanced);
		this.rptProps = rptProps;
		paramListener.setLocale(locale);
	}
	public boolean isCanceled()
	{
		return !isOk() && !isDefault();
	}
	

	/**
	 * Get the parameter values
	 * @return Hashtable, key: "jrs.param$" + paraName, value: paraValue
	 */
	public Hashtable getParamValuesInHashtable()
	{
		Hashtable h = new Hashtable();
		for (Enumeration e = getParamDescs().elements(); e.hasMoreElements(); )
		{
			ParamDesc param = (ParamDesc)e.nextElement();
			if (param.isMultipleValue())
			{
				if (param.isAllSelected() || isDefault)
					h.put("jrs.param$" + param.getName(), new String[]{"\u0007"});
				else if (param.getMultiStrValue() != null)
					h.put("jrs.param$" + param.getName(), param.getMultiStrValue());
				h.put("_isMultiple_jrs.param$" + param.getName(), "true");
			}
			else
			{	
				if (isDefault)
					h.put("jrs.param$" + param.getName(), param.getDefaultValue());
				else
					h.put("jrs.param$" + param.getName(), param.getDisplayValue(param.getValue(), locale));
			}
		}
		return h;
	}

	public Vector getParamsVector()
	{
		Vector ps = new Vector();
		for (Enumeration e = getParamDescs().elements(); e.hasMoreElements(); )
		{
			ParamDesc p = (ParamDesc)e.nextElement();
			Param pe = Param.parseFromParamDescToParam(p, locale);
			ps.addElement(pe);
		}
		return ps;
	}
	
	private static Hashtable toParamDescTable(Vector parameters, Locale locale)
	{
		Hashtable h = new Hashtable();
		int size = parameters.size();
		for (int i = 0; i < size; i ++)
		{
			Param param = (Param)parameters.elementAt(i);
			ParamDesc desc = Param.toParamDesc(param, locale);
			h.put(desc.getName(), desc);
		}
		return h;
	}	
	
	/**
	 * Validates the parameter values
	 * @return String null when the values are valid
	 */
	protected String serverValidateParam()
	{
		String m = super.serverValidateParam();
		if (m == null)
		{
			m = ParamsTookit.validateParameter(getParamValuesInHashtable(), rptProps);
		}
		return m; 
	}
	
	protected void clickOk()
	{
		isDef = false;
		if (validateParam() && checkReqValue())
		{
			isOk = true;
			isDefault = false;
			dialog.dispose();
		}
	}	
	protected void clickDefault()
	{
		isDef = true;
		if (checkReqValue())
		{
			isOk = false;
			isDefault = true;
			dialog.dispose();
		}
	}
	protected void onClickHelp()
	{
		JHelp.helpLink(30016);
	}	
}
