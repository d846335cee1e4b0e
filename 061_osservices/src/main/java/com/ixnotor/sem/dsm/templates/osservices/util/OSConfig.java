/*
 * Collects the enum classes that drive OS-services parsing in three ordered lists: standard,
 * custom and common modules. Each add method checks that the class is an enum before appending it,
 * and the addAll methods register the built-in sets. IteratorFactory reads these lists once, in
 * its constructor, so every class must be added before the factory is built. A class added twice
 * appears twice there.
 */
package com.ixnotor.sem.dsm.templates.osservices.util;

import com.ixnotor.frameworks.util.Utils;
import com.ixnotor.sem.dsm.templates.osservices.modules.AgettyModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.ApdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.BOECMSModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.CronModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.DenyHostsModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.FtpModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.FwdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.HttpstkdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.KernelModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.LoginModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.NtpModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.PortMapModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.PwdChgModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.RLoginModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.RPCModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.RSHModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.RemoteModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.RexecModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.RhnsdModulerEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SaslauthdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SmtpModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SnmpModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SshModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SuModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.SyslogModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.TelnetModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.UserModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.VMUnixModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.WallModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.XinetdModularEnum;
import com.ixnotor.sem.dsm.templates.osservices.modules.common.PamAuthenticationCommonEnum;

import java.util.ArrayList;
import java.util.List;

public class OSConfig {

	private List<Class> modules = new ArrayList<Class>();
	private List<Class> commonModules = new ArrayList<Class>();
	private List<Class> customModules = new ArrayList<Class>();
	
	/**
	 * Boxed, so it stays null until setUseModulesInTA is called, which lets a reader tell "never
	 * set" apart from false.
	 */
	private Boolean useModulesInTA = null;

	public OSConfig() {
		super();
	}
	
	// ACCESSORS
	
    public List<Class> getModules() {
		return modules;
	}
	public List<Class> getCommonModules() {
		return commonModules;
	}
	public List<Class> getCustomModules() {
		return customModules;
	}

 	// CONFIGURATION METHODS
	
    public boolean addCustomModule(Class c){
        // IteratorFactory puts custom modules in the same modular list as standard ones, after
        // them. ArrayList.add returns true, so each add method returns true once the check passes.
        verifyClass(c);
    	return this.customModules.add(c);
    }

    /**
     * IteratorFactory reads only these classes as ICommonEnum. It drops any constants of a common
     * class that do not implement that interface.
     */
    public boolean addCommonModule(Class c){
    	verifyClass(c);
    	return this.commonModules.add(c);
    }
    
	public boolean addModule(Class c) {
		verifyClass(c);
    	return this.modules.add(c);
	}
	
    /**
     * Checks only for null and isEnum, not which interface the class implements. For a non-enum
     * class, Class.getEnumConstants would return null in IteratorFactory. The null check goes
     * through Utils.throwIAEIfNull with the label "modular enum class".
     */
    private void verifyClass(Class c){
		Utils.throwIAEIfNull(c, "modular enum class");
		if(!c.isEnum()) {
			throw new RuntimeException("class added is not an enum: " + c.getCanonicalName());
		}
    }
		

		   
	public Boolean getUseModulesInTA() {
		return useModulesInTA;
	}
	
	/**
	 * Autoboxing stores the primitive argument, so after this call the field is no longer null.
	 */
	public void setUseModulesInTA(boolean useModulesInTA) {
		this.useModulesInTA = useModulesInTA;
	}
		
	/**
	 * Registers 30 standard module enums in this order. IteratorFactory keeps the order when
	 * listing their constants and building per-process lists.
	 */
	public void addAllModules() {
		addModule(AgettyModularEnum.class);
		addModule(ApdModularEnum.class);
		addModule(BOECMSModularEnum.class);
		addModule(CronModularEnum.class);
		addModule(DenyHostsModularEnum.class);
		addModule(FtpModularEnum.class);
		addModule(FwdModularEnum.class);
		addModule(HttpstkdModularEnum.class);
		addModule(KernelModularEnum.class);
		addModule(LoginModularEnum.class);
		addModule(NtpModularEnum.class);
		addModule(PortMapModularEnum.class);
		addModule(PwdChgModularEnum.class);
		addModule(RemoteModularEnum.class);
		addModule(RexecModularEnum.class);
		addModule(RhnsdModulerEnum.class);
		addModule(RLoginModularEnum.class);
		addModule(RPCModularEnum.class);
		addModule(RSHModularEnum.class);
		addModule(SaslauthdModularEnum.class);
		addModule(SmtpModularEnum.class);
		addModule(SnmpModularEnum.class);
		addModule(SshModularEnum.class);
		addModule(SuModularEnum.class);
		addModule(SyslogModularEnum.class);
		addModule(TelnetModularEnum.class);
		addModule(UserModularEnum.class);
		addModule(VMUnixModularEnum.class);
		addModule(WallModularEnum.class);
		addModule(XinetdModularEnum.class);
	}

	/**
	 * Registers PamAuthenticationCommonEnum as the only built-in common module.
	 */
	public void addAllCommonModules() {
		addCommonModule(PamAuthenticationCommonEnum.class);
	}
	

}
