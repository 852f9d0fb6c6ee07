/*
 * Reads an AWT Dialog: the container passed to readComp becomes the owner used to find a parent
 * dialog or frame, and the dialog starts with a FlowLayout that the stream may replace.
 */
package dalvania;

import guitools.UIResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.IOException;

class DialogReg extends ContainerReg
{		
	Container owner = null;			
	
	public Component readComp(Container prnt,DataInputStream is)
		throws IOException
	{				
		// instComp has no parent parameter, so the owner is kept in this field and must be set
		// before the component is instantiated.
		owner = prnt;				
		Component comp = super.readComp(prnt,is);				
		return comp;			
	}		
	
	protected Component instComp(DataInputStream is)throws IOException{				
		Frame frame = UIResource.getFrame(owner);				
		// The title is read before the modal flag, matching the writer's order.
		String title = readPropText(is);				
		boolean bmodal = is.readBoolean();				
          Dialog owndiag = UIResource.getDialog(owner);
          Dialog diag;
          if( owndiag != null ) {
              try{
                  diag = new Dialog(owndiag, title, bmodal);
              }catch(java.lang.NoSuchMethodError nse){
                  //dialog-owned constructor unavailable, fall back to the frame
                  diag = new Dialog(frame, title, bmodal);
              }
          } else {
              diag = new Dialog(frame, title, bmodal);
          }

          diag.setLayout(new FlowLayout());

          diag.setName("dialog");
		
          return diag;
	}		
	
	protected void setExtraInfo(Component comp,Container prent,
		DataInputStream is) throws IOException
	{				
		// Replaces ContainerReg's handling without calling super: a boolean says whether a layout
		// description follows; otherwise the FlowLayout set in instComp stays.
		boolean btl = is.readBoolean();				
		if(btl){					
			Container cp = (Container)comp;					
			cp.setLayout(createLayout(cp,is));				
		}				
		Dialog diag = (Dialog)comp;				
		boolean bres = is.readBoolean();				
		diag.setResizable(bres);			
	}		
}
