/*
 * Turns the numeric reason captured by the Windows parse pattern into a command label on the
 * container's event builder.
 */
package com.ixnotor.sem.dsm.sophos.puremessage.ext;

import com.ixnotor.sem.dsm.build.base.BuildContainer;
import com.ixnotor.sem.dsm.build.base.IMatcherDelegate;
import com.ixnotor.sem.dsm.build.base.pattern.IMatcher;

public class WindowsCommandDelegate implements IMatcherDelegate {
  
  public void build(BuildContainer container) throws Exception {
    try {
      // The widget must be an IMatcher whose group 1 holds the reason digits. A non-numeric or
      // null group makes parseInt throw NumberFormatException, which the catch below handles by
      // setting unknown.
      Integer CommandCode = Integer.parseInt(((IMatcher)container.getWidget()).group(1));
      String CommandString;
      // Codes 1 to 10 each have a label, so 8 gives Spam, while any other integer, such as 0 or
      // 11, falls through to unknown.
      switch (CommandCode){
      case 1:
        CommandString = "virus";
        break;
        
      case 2:
        CommandString = "Scan Error";
        break;
        
      case 3:
        CommandString = "Application Error";
        break;
        
      case 4:
        CommandString = "Encrypted Message";
        break;
        
      case 5:
        CommandString = "Suspicious Attachment";
        break;
        
      case 6:
        CommandString = "Restricted Attachment";
        break;
        
      case 7:
        CommandString = "Blocked Phrase";
        break;
        
      case 8:
        CommandString = "Spam";
        break;
        
      case 9:
        CommandString = "Suspected Spam";
        break;
        
      case 10:
        CommandString = "Offensive Language";
        break;
        
      default:
        CommandString = "unknown";
        break;
      }
        
      container.getNevBuilder().setCommand(CommandString);
    } catch (NumberFormatException e) {
      container.getNevBuilder().setCommand("unknown");
    }
  }

}
