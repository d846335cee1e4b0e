package com.ixnotor.sem.dsm.websense.vseries.ext;

import com.ixnotor.sem.dsm.INevBuilder;
import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;

   public class LeefDelegate implements IMatcherDelegate {
	   /**
	    * Clears the username when it is "-".
	    * 
	    * @param container The handle to the BuildContainer object
	    */
	    public void build(BuildContainer container) throws Exception {
	 	 INevBuilder nevb = container.getNevBuilder();
	 	  
	 	 String username = nevb.getUsername();
	 	  // A "-" username means no user; the null check runs first because the username may be
	 	  // unset.
	 	  if(username != null && username.equals("-")){
	 		  nevb.setUsername(null);
	 	  }
	    }
}
