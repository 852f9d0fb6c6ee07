package jet.dataengine.groupengine;

import jet.dataengine8.dbbuffer.DbBufferImpl;

/** The leaf level of one branch of parallel data (type 5). */
public class ParaLeafGroupModel extends LeafGroupModel {
	public ParaLeafGroupModel(int groupIndex, DbBufferImpl buffer) {
		super(groupIndex, 5, buffer);
	}
}
