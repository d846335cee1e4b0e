/*
 * Ant task, also run from main, that scaffolds a new DSM project for a vendor and product pair.
 * execute checks the three required values, derives project, package, directory and class names,
 * then runs prepareDirs, copyEventsSpreadsheetTemplate, createBuildDotXml and createDsmXml in that
 * order; prepareDirs must come first because it sets the directory fields the later steps read. An
 * existing target file is refused unless overwrite is true, and a refusal or error stops the
 * remaining steps while files written before it stay in place.
 */
package com.ixnotor.sem.dsm.build;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class PrepareBuildTask extends Task
{
	private String vendor;
	private String product;
	/**
	 * With the default false, an existing target file causes an exception before anything is
	 * deleted.
	 */
	private boolean overwrite = false;
	private String deviceTypeId;
	
	private File etcBuildDir;
	private File targetEtcDir;
	private File targetSrcDir;
	private File targetUnittestDir;
	private String projectName;
	private String packageName;
	private String directory;
	private String className;
	
	


	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getProduct()
	{
		return product;
	}

	public void setProduct(String product)
	{
		this.product = product;
	}
	
	public void execute() throws BuildException
	{
		com.ixnotor.frameworks.util.Utils.throwIAEIfNull(String.class, vendor);
		com.ixnotor.frameworks.util.Utils.throwIAEIfNull(String.class, product);
		com.ixnotor.frameworks.util.Utils.throwIAEIfNull(String.class, deviceTypeId);
		// Only checks that deviceTypeId parses as a long; the result is discarded, and a
		// NumberFormatException leaves execute directly rather than as a BuildException.
		Long.parseLong(deviceTypeId);
		// Example: vendor "acme" and product "firewall" give project "acme-firewall", package
		// "acme.firewall", directory "acme/firewall" and class "Firewall"; an empty product fails
		// at charAt(0).
		projectName = vendor + "-" + product;
		packageName = vendor + "." + product;
		directory = vendor  + "/" + product;
		className = Character.toUpperCase(product.charAt(0)) + product.substring(1);
		System.out.println("preparing project for new DSM: " + directory);
		try{
			prepareDirs();
			copyEventsSpreadsheetTemplate();
			createBuildDotXml();
			createDsmXml();
		}catch (Exception e){ throw new BuildException(e);
		}
	}
	
	private void createBuildDotXml() throws Exception
	{
 		File targetBuildXml = new File(targetEtcDir, product + "-build.xml");
 		PrintWriter writer = null;
 		try{
 			if (!overwrite && targetBuildXml.exists())
 			{
 				throw new Exception("file " + targetBuildXml.getAbsolutePath()
 						+ " already exists, set overwrite = true if you wish to replace this file");
 			}
 			// Deletion only happens after the overwrite check above has passed.
 			targetBuildXml.delete();
 			writer = new PrintWriter(targetBuildXml);
 		}catch (Exception e)
 		{
 			throw new Exception("error while preparing output file: " + targetBuildXml.getAbsolutePath(), e);
 		}
		
		try{
			Properties p = new Properties();
			p.setProperty("file.resource.loader.path",
					etcBuildDir.getAbsolutePath());
			Velocity.init(p);
			
			System.out.println("generating dsm-build.xml for : " + vendor + " " + product + "...");
			VelocityContext vc = new VelocityContext();
			vc.put("vendor", vendor);
			vc.put("product", product);

			// build.xml.vm is looked up in etcBuildDir and sees only vendor and product.
			Template template = Velocity.getTemplate("build.xml.vm");
			template.merge(vc, writer);
		}catch (Exception e)
		{
			throw new Exception("error while generating build file: " + targetBuildXml.getAbsolutePath(), e);
		}finally
		{
			writer.close();
		}
		
	}
	
	private void createDsmXml() throws Exception
	{
 		File targetDsmXml = new File(targetEtcDir, product + "-dsm.xml");
 		PrintWriter writer = null;
 		try{
 			if (!overwrite && targetDsmXml.exists())
 			{
 				throw new Exception("file " + targetDsmXml.getAbsolutePath()
 						+ " already exists, set overwrite = true if you wish to replace this file");
 			}
 			targetDsmXml.delete();
 			writer = new PrintWriter(targetDsmXml);
 		}catch (Exception e)
 		{
 			throw new Exception("error while preparing output file: " + targetDsmXml.getAbsolutePath(), e);
 		}
		
		try{
			Properties p = new Properties();
			p.setProperty("file.resource.loader.path",
					etcBuildDir.getAbsolutePath());
			Velocity.init(p);
			
			System.out.println("generating dsm.xml for : " + vendor + " " + product + "...");
			VelocityContext vc = new VelocityContext();
			vc.put("vendor", vendor);
			vc.put("product", product);
			vc.put("package", packageName);
			// The description joins the two adjusted names with one space, while the qidmap file
			// name below joins them with no separator and appends "ImportRules.csv".
			String desc = String.format("%s %s",
					com.ixnotor.sem.dsm.build.base.Utils.capitalizeFirstLetterOnly(vendor),
					com.ixnotor.sem.dsm.build.base.Utils.capitalizeFirstLetterOnly(product));
			vc.put("description", desc);
			vc.put("class", className);
			String qidmapName = 
				com.ixnotor.sem.dsm.build.base.Utils.capitalizeFirstLetterOnly(vendor)
				+ com.ixnotor.sem.dsm.build.base.Utils.capitalizeFirstLetterOnly(product)
				+ "ImportRules.csv";
			vc.put("qidmapFilename", qidmapName);
			// The id goes to the template as the original string that execute checked.
			vc.put("deviceTypeId", deviceTypeId);
			
			Template template = Velocity.getTemplate("dsm.xml.vm");
			template.merge(vc, writer);
		}catch (Exception e)
		{
			throw new Exception("error while generating build file: " + targetDsmXml.getAbsolutePath(), e);
		}finally
		{
			writer.close();
		}
		
	}
	
	private void prepareDirs() throws Exception
	{

		// All paths are relative to the working directory: templates come from dsm-base, while
		// output goes under the new project folder, e.g. acme-firewall/etc/docs/acme/firewall.
		etcBuildDir = new File("dsm-base/etc/docs/build/");
		targetEtcDir = new File(projectName + "/etc/docs/" + directory);
		targetSrcDir = new File(projectName + "/src/com/ixnotor/sem/dsm/" + directory);
		targetUnittestDir = new File(projectName + "/unittest/com/ixnotor/sem/dsm/" + directory);
		// forceMkdir also creates missing parents and accepts folders that already exist, so a
		// rerun over an existing project gets past this step.
		FileUtils.forceMkdir(targetEtcDir);
		FileUtils.forceMkdir(targetSrcDir);
		FileUtils.forceMkdir(targetUnittestDir);
	}
	
	
	/**
	 * Copies template.categories.xls to <product>-categories.xls under the overwrite rule used for
	 * the other generated files.
	 */
	private void copyCategoriesSpreadsheetTemplate() throws Exception
	{
		File categoriesTemplate = new File(etcBuildDir, "template.categories.xls");
		File targetCategories = new File(targetEtcDir, product + "-categories.xls");
		if (!overwrite && targetCategories.exists())
		{
			throw new Exception("file " + targetCategories.getAbsolutePath()
					+ " already exists, set overwrite = true if you wish to replace this file");
		}
		targetCategories.delete();
		FileUtils.copyFile(categoriesTemplate, targetCategories);
	}
	
	private void copyEventsSpreadsheetTemplate() throws Exception
	{
		File spreadsheetTemplate = new File(etcBuildDir, "template.events.xls");
		// The copy is named after the product, e.g. firewall-events.xls, in the new project's etc
		// folder.
		File targetSpreadsheet = new File(targetEtcDir, product + "-events.xls");
		if (!overwrite && targetSpreadsheet.exists())
		{
			throw new Exception("file " + targetSpreadsheet.getAbsolutePath()
					+ " already exists, set overwrite = true if you wish to replace this file");
		}
		targetSpreadsheet.delete();
		FileUtils.copyFile(spreadsheetTemplate, targetSpreadsheet);
	}
	
	

	public static void main(String[] args)
	{
		PrepareBuildTask task = new PrepareBuildTask();
		// args[0] is the vendor, args[1] the product and args[2] the deviceTypeId; fewer
		// arguments throw ArrayIndexOutOfBoundsException.
		task.setVendor(args[0]);
		task.setProduct(args[1]);
		task.setDeviceTypeId(args[2]);
		task.execute();
	}

	/**
	 * @return the overwrite
	 */
	public boolean isOverwrite()
	{
		return overwrite;
	}

	/**
	 * @param overwrite the overwrite to set
	 */
	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	/**
	 * @return the deviceTypeId
	 */
	public String getDeviceTypeId()
	{
		return deviceTypeId;
	}

	/**
	 * @param deviceTypeId the deviceTypeId to set
	 */
	public void setDeviceTypeId(String deviceTypeId)
	{
		this.deviceTypeId = deviceTypeId;
	}

}
