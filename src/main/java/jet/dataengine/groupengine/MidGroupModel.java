package jet.dataengine.groupengine;

import jet.dataengine.api.dbbuffer.RecordModelInfo;

/** A level of middle groups (type 2). */
public class MidGroupModel extends AbstractGroupModel {
	public MidGroupModel(int groupIndex, RecordModelInfo info) {
		super(groupIndex, 2, info);
	}
}
