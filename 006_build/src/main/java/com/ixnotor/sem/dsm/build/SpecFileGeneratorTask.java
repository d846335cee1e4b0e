package com.ixnotor.sem.dsm.build;

import com.ixnotor.sem.dsm.build.base.Utils;
import com.ixnotor.sem.dsm.build.gen.DsmBuild;
import com.ixnotor.sem.dsm.build.gen.EventsBuildType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Ant task that writes "<Vendor><Product>-metadata.txt" into workingDir by merging the spec.vm
 * template with a Bean built from the XML files in that directory. vendor, product, workingDir and
 * baseDir must all be set before execute runs.
 */
public class SpecFileGeneratorTask extends Task {
	
	/**
	 * bean used inside the velocity template
	 */
	Bean bean;

	/**
	 * base directory under which the velocity templates are located
	 */
	private String baseDir;
	
	/**
	 * the dsm vendor
	 */
	private String vendor;
	
	/**
	 * the dsm product
	 */
	private String product;
	
	/**
	 * working directory is where the xml files are located... it is
	 * also where the spec file will be generated...
	 */
	private String workingDir;
	
	
	/**
	 * @return the baseDir
	 */
	public String getBaseDir() {
		return baseDir;
	}


	/**
	 * @param baseDir the baseDir to set
	 */
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	
	/**
	 * @return the workingDir
	 */
	public String getWorkingDir() {
		return workingDir;
	}


	/**
	 * @param workingDir the workingDir to set
	 */
	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}


	/**
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}


	/**
	 * @param vendor the vendor to set
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}


	/**
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}


	/**
	 * @param product the product to set
	 */
	public void setProduct(String product) {
		this.product = product;
	}


	public void execute() throws BuildException {
		
		PrintWriter writer = null;
		
		// Built before the try block so the failure message can name the target file.
		String targetFilename = String.format("%s%s-metadata.txt", 
				Utils.capitalizeFirstLetterOnly(vendor),
				Utils.capitalizeFirstLetterOnly(product));
		
		try {
			
			// the spec file is generated in the working directory
			File srcDir = new File(workingDir);
			
			// first build the bean
			buildBeans(srcDir);
			
			// now initialize the spec file writer
			File targetFile = new File(srcDir, targetFilename);
			writer = new PrintWriter(targetFile);
	        System.out.println("Creating file: " + targetFile.getAbsolutePath());

	        
			// now initialize the velocity properties
	        Properties p = new Properties();
	        // Templates are resolved under baseDir, so "spec.vm" below must exist in
	        // baseDir/etc/docs/build/templates/.
	        p.setProperty("file.resource.loader.path", baseDir + "/" + "etc/docs/build/templates/");
	        
	        // initialize
	        Velocity.init( p );
	        
	        // now get the context and put the bean on it
	        VelocityContext vc = new VelocityContext();
	        // The template refers to the bean as dsmInfo; renaming this key means changing spec.vm
	        // too.
	        vc.put("dsmInfo", bean);
	        
	        // now get the template and merge it
	        Template template = Velocity.getTemplate("spec.vm");
	        template.merge(vc, writer);
	        
		}
		catch (Exception e) {
			// Every failure, including one from buildBeans, becomes a BuildException so Ant stops
			// the build.
			throw new BuildException("error while generating spec file: " + targetFilename, e);
		}
		finally {
			try {
				// Closing also flushes the merged output. Any exception here is swallowed,
				// including the one raised when the failure came before the writer was opened, so
				// it never replaces the BuildException.
				writer.close();
			}
			catch (Exception e) {
			}
		}
        
        System.out.println("... COMPLETE");

	}
	
	/**
	 * builds the bean needed for the velocity scripted spec file
	 * @throws Exception
	 */
	private void buildBeans(File xmlDirectory) throws Exception {
		
		// A fresh bean is created on every run, so nothing carries over from a previous execute.
		bean = new Bean();
		
		// need to escape slashes...
		bean.workingDirectory = Utils.escapeSlashes(xmlDirectory.getAbsolutePath());
		
		try {

			System.out.println("getting *-dsm.xml files from " + xmlDirectory.getAbsolutePath());
			String[] dsmXmlFiles = xmlDirectory.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("-dsm.xml");
				}
			});
			
			// More than one -dsm.xml aborts. The next line reads index 0, so the directory must
			// contain at least one.
			if (dsmXmlFiles.length > 1) {
				throw new Exception("expecting only a single -dsm.xml file in directory: " + xmlDirectory.getAbsolutePath());
			}
			
			bean.dsm = Utils.getDsmBuild(new File(xmlDirectory, dsmXmlFiles[0]));

			
			System.out.println("getting *-events.xml files from " + xmlDirectory.getAbsolutePath());
			// Any number of events files is accepted, and each one adds one entry to eventsList.
			File[] eventXmlFiles = xmlDirectory.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("-events.xml");
				}
			});

			
			for (File file : eventXmlFiles) {
				bean.eventsList.add(Utils.getEventsBuild(file));
			}
			
			// now set the jar and rpm names
			bean.setJarName(String.format("ixnotor_sem_dsm_%s_%s.jar", vendor, product));
			// Uses the same Vendor+Product prefix as the spec file name in execute.
			bean.setRpmName(String.format("%s%s", 
					Utils.capitalizeFirstLetterOnly(vendor), 
					Utils.capitalizeFirstLetterOnly(product)));
			
			
			// the rpm description is the dsm description plus the word "DSM"
			bean.setRpmDescription(String.format("%s DSM", bean.dsm.getDescription()));
			
			// the tmp dir is based on the branch, vendor and product
			bean.setTmpDir(String.format("/store/tmp/%s/%s_%s", 
					BuildInfo.getBuildProperty("branch"), vendor, product));
			
			// the version comes from the build info
			bean.setDsmVersion(BuildInfo.getBuildProperty("dsmVersion"));
			
			
			// now get the list of protocols supported
			List<Integer> protIds = new ArrayList<Integer>();
			for (EventsBuildType events : bean.eventsList) {
				for (String protocolName : (List<String>) events.getProtocols()) {
					// Adds one id per protocol name per events file, so duplicates across files
					// are kept.
					protIds.add(Protocol.getProtocolId(protocolName));
				}
			}
			
			// now sort it
			Collections.sort(protIds, new Comparator<Integer>() {
				public int compare(Integer o1, Integer o2) {
					return o1 - o2;
				}
			});
			
			// a comma separated list of protocol ids
			StringBuilder s1 = new StringBuilder();
			// Joins the ids with commas and no trailing comma. For example, [3, 7, 12] gives
			// "3,7,12", and an empty list gives "".
			Iterator<Integer> iter = protIds.iterator();
			while (iter.hasNext()) {
				s1.append(iter.next());
				if (iter.hasNext()) {
					s1.append(",");
				}
			}
			bean.setProtocolIds(s1.toString());
			
		}
		catch (Exception e) {
			// The cause is kept, so the row or file detail from Utils survives the generic
			// message.
			throw new Exception("error retrieving dsm info", e);
		}
	}
	
	/**
	 * Data object passed to the Velocity template. The template reads it through these getters, so
	 * renaming one breaks the template.
	 */
	public static class Bean {
		
		private DsmBuild dsm;
		private String tmpDir;
		private String jarName;
		private String rpmName;
		private String rpmDescription;
		private String taName;
		private List<EventsBuildType> eventsList;
		private String workingDirectory;
		private String protocolIds;
		private String dsmVersion;

		public Bean() {
			eventsList = new ArrayList<EventsBuildType>();
		}
		public String getDsmVersion() {
			return dsmVersion;
		}
		public void setDsmVersion(String dsmVersion) {
			this.dsmVersion = dsmVersion;
		}
		public String getProtocolIds() {
			return protocolIds;
		}
		public void setProtocolIds(String protocolIds) {
			this.protocolIds = protocolIds;
		}
		public String getTmpDir() {
			return tmpDir;
		}
		public void setTmpDir(String tmpDir) {
			this.tmpDir = tmpDir;
		}
		public String getJarName() {
			return jarName;
		}
		public void setJarName(String jarName) {
			this.jarName = jarName;
		}
		public String getRpmName() {
			return rpmName;
		}
		public void setRpmName(String rpmName) {
			this.rpmName = rpmName;
		}
		public String getRpmDescription() {
			return rpmDescription;
		}
		public void setRpmDescription(String rpmDescription) {
			this.rpmDescription = rpmDescription;
		}
		public String getTaName() {
			return taName;
		}
		public void setTaName(String taName) {
			this.taName = taName;
		}
		public String getWorkingDirectory() {
			return workingDirectory;
		}
		public void setWorkingDirectory(String workingDirectory) {
			this.workingDirectory = workingDirectory;
		}
		public DsmBuild getDsm() {
			return dsm;
		}
		public void setDsm(DsmBuild dsm) {
			this.dsm = dsm;
		}
		public List<EventsBuildType> getEventsList() {
			return eventsList;
		}
		public void setEventsList(List<EventsBuildType> eventsList) {
			this.eventsList = eventsList;
		}
		
		/**
		 * gets set of supported protocols
		 * @return a Set<String> of protocols
		 */
		public Set<String> getSupportedProtocols() {
			// HashSet drops duplicates across events files, and the set has no defined iteration
			// order.
			Set<String> prots = new HashSet<String>();
			for (EventsBuildType events : eventsList) {
				prots.addAll(events.getProtocols());
			}
			
			return prots;
		}
	}
	
}
