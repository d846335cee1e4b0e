/*
 * Ant task that finds each file in sourceDir whose name ends in "events.xml" and hands it, with
 * sourceDir and targetDir, to a new MatcherEventsGenerator built from baseDir. Ant fills the three
 * string attributes through the setters before it calls execute. Any failure, including a bad
 * source directory, is rethrown as a BuildException, so the build stops at the first file that
 * cannot be processed.
 */
package com.ixnotor.sem.dsm.build;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class MatcherEventsGeneratorTask extends Task
{
	private String sourceDir;
	private String targetDir;
	private String baseDir;


	public void execute() throws BuildException
	{
		try {
			File sourceDirectory = new File(sourceDir);
			// A missing path or a path that names a plain file fails here; targetDir gets no such
			// check.
			if( ! sourceDirectory.exists() || ! sourceDirectory.isDirectory() )
			{
				System.err.println("not a valid directory: " + sourceDirectory.getAbsolutePath());
				throw new Exception("not a valid directory: " + sourceDirectory.getAbsolutePath());
			}
			File targetDirectory = new File(targetDir);
			
			// Matching is by case-sensitive suffix, so "fw-events.xml" and a file named just
			// "events.xml" are both picked, but "fw-Events.xml" is not.
			String eventsXmls[] = sourceDirectory.list(new FilenameFilter()
                                                                           				{ public boolean accept(File dir, String name)
                                                                           				{ return name.endsWith("events.xml"); }});
			for (String eventXml : eventsXmls)
			{
				File xmlFile = new File(sourceDirectory, eventXml);
				System.out.println("processing events file: " + xmlFile.getAbsolutePath());
				new MatcherEventsGenerator(baseDir).generateEventsClass(
							sourceDirectory, xmlFile, targetDirectory);
			}
			
		}
		catch(Exception e)
		{
			throw new BuildException("unable to generate class: " + e.getMessage(), e);
		}
	}
	
	/**
	 * @return the sourceDir
	 */
	public String getSourceDir() {
		return sourceDir;
	}
	/**
	 * @param sourceDir the sourceDir to set
	 */
	public void setSourceDir(String sourceDir) {
		this.sourceDir = sourceDir;
	}
	/**
	 * @return the targetDir
	 */
	public String getTargetDir() {
		return targetDir;
	}
	/**
	 * @param targetDir the targetDir to set
	 */
	public void setTargetDir(String targetDir) {
		this.targetDir = targetDir;
	}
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

}
