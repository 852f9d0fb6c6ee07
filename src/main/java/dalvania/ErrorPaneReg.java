/*
 * Instantiates an error pane as ComponentReg does; instComp only delegates to super.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;

public class ErrorPaneReg extends ComponentReg{

	protected Component instComp(DataInputStream is) throws IOException{
	
		return super.instComp(is);
	}

}
