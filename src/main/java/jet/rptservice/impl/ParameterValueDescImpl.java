package jet.rptservice.impl;

import java.util.Date;

import jet.parameter.UserInput;
import jet.util.ParameterValueDesc;

/**
 * A parameter value given as text: one input per text, with the time it was given as the time
 * baseline.
 */
public class ParameterValueDescImpl implements ParameterValueDesc {
	private final UserInput[] inputs;
	private final Date timeBaseline = new Date();

	public ParameterValueDescImpl(String value) {
		this(new String[] {value});
	}

	public ParameterValueDescImpl(String[] values) {
		inputs = new UserInput[values.length];
		for (int i = 0; i < values.length; i++) {
			final String v = values[i];
			inputs[i] = new UserInput() {
				public String getUserInput() {
					return v;
				}

				public String toString() {
					return v;
				}
			};
		}
	}

	public UserInput[] getUserInputValue() {
		return inputs;
	}

	public Date getTimeBaseline() {
		return timeBaseline;
	}
}
