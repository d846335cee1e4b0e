/*
 * Reads an events XML description plus one "-dsm.xml" file from a source directory, rewrites the
 * unmarshalled pattern tree in place, and merges it into a Velocity template to write one
 * generated Java source: either the matcher events class or its unit test class. buildBeans does
 * all of the preparation. It fills a fresh Bean with the events tree, build timestamp, vendor and
 * product, then computes identity masks, escapes unit test payloads, templates matcher regexes,
 * stores a reversed builder order, and copies dsm delimiters into qualifying patterns. Each
 * generate method calls buildBeans first and passes the Bean to the template as "builderData", so
 * the Bean's lookup methods are what the template calls. main runs one generator over every
 * events.xml file in a directory, and each file replaces the shared bean.
 */
package com.ixnotor.sem.dsm.build;

import com.ixnotor.core.dao.util.Host;
import com.ixnotor.sem.dsm.build.base.Flag;
import com.ixnotor.sem.dsm.build.base.FlagEnum;
import com.ixnotor.sem.dsm.build.base.NevBuilderFieldEnum;
import com.ixnotor.sem.dsm.build.gen.DsmBuild;
import com.ixnotor.sem.dsm.build.gen.EventBuilderType;
import com.ixnotor.sem.dsm.build.gen.EventsBuildType;
import com.ixnotor.sem.dsm.build.gen.FlagType;
import com.ixnotor.sem.dsm.build.gen.IdentityGroupType;
import com.ixnotor.sem.dsm.build.gen.NevBuilderFieldSetterType;
import com.ixnotor.sem.dsm.build.gen.PatternType;
import com.ixnotor.sem.dsm.build.gen.UnittestDataType;
import com.ixnotor.sem.dsm.build.gen.impl.FlagTypeImpl;
import com.ixnotor.sem.dsm.build.pattern.PatternLibrary;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Holds a pattern library, set up once in the constructor, and the Bean of the most recently
 * processed events file; both generate methods overwrite that bean, so one instance handles one
 * events file at a time.
 */
public class MatcherEventsGenerator
{

    /**
     * Only the regex templating pass in buildBeans uses this library.
     */
    private PatternLibrary patternLibrary;
    /**
     * Replaced by every buildBeans call and then read by the generate method that made that call.
     */
    private Bean bean;
    private String baseDir;

    public MatcherEventsGenerator(String basedir) throws Exception
    {
        baseDir = basedir;
        patternLibrary = new PatternLibrary();
        // The library is initialized here, once, before any buildBeans call asks it to template a
        // regex.
        patternLibrary.init();
    }

    /**
     * Runs its steps in a fixed order: load and validate, identity masks and payload escaping,
     * regex templating, reversed declaration order, dsm load, then delimiter copying. The last
     * step needs dsmBuild, which is loaded just before it. Each stage wraps its failures in an
     * Exception with its own message, so the outermost message names the stage that failed.
     */
    private void buildBeans(File srcDir, File xmlFile)
            throws Exception
    {
        // check the incoming data file
        if (!xmlFile.exists())
        {
            throw new Exception("events data file does not exist: " + xmlFile.getAbsolutePath());
        }
        if (!xmlFile.canRead())
        {
            throw new Exception("Invalid read permission on data file: " + xmlFile.getAbsolutePath());
        }

        // A new Bean per call keeps masks, flags and escaped data from an earlier events file out
        // of this one.
        bean = new Bean();

        // retrieve the unmarshalled bean from the events xml
        try
        {
            // Input whose file name contains "null", such as "x-null-events.xml", is rejected
            // before parsing, as the message explains.
            if (xmlFile.getName().contains("null"))
            {
                throw new Exception("invalid output from previously failed build attempt likely detected... check file and delete please: " + xmlFile.getAbsolutePath());
            }
            bean.builderBean = com.ixnotor.sem.dsm.build.base.Utils.getEventsBuild(xmlFile);
            // The later passes dereference builderBean without checks, so a missing result is
            // turned into an exception here, inside the wrapped block.
            com.ixnotor.frameworks.util.Utils.throwNPEIfNull(bean.builderBean, "builderbean");
            bean.setBuildTimestamp(BuildInfo.getBuildTimestamp(srcDir));
        } catch (Exception e)
        {
            throw new Exception("error retrieving events info", e);
        }
        // Vendor and product are the last two package segments; for package "x.y.alpha.beta" the
        // vendor is "alpha" and the product is "beta".
        String[] packageParts = bean.getPackageName().split("\\.");
        bean.setVendor(packageParts[packageParts.length - 2]);
        bean.setProduct(packageParts[packageParts.length - 1]);

        // compute the identity masks and escape the unit test payloads
        try
        {
            // First pass over every builder. It handles identity masks and unit test payloads, and
            // it changes the flag and payload values in the tree in place.
            for (EventBuilderType builderType : (List<EventBuilderType>) bean.builderBean.getMatcher().getEventBuilderList())
            {
                boolean isMapped = false;
                String mappedBuilderId = "";
                // Only the first mappedToBuilder flag counts because of the break. Enum.valueOf
                // throws IllegalArgumentException on any flag name that FlagEnum lacks, and that
                // exception ends up wrapped as "error processing patterns".
                for (FlagType flag : (List<FlagType>) builderType.getFlagList())
                {
                    if (FlagEnum.valueOf(flag.getName()).equals(FlagEnum.mappedToBuilder))
                    {
                        isMapped = true;
                        mappedBuilderId = flag.getValue();
                        break;
                    }
                }

                for (PatternType pattern : (List<PatternType>) builderType.getPatternList())
                {
                    // Defaults before the pattern's flags are read: identity off, source side
                    // selected, no explicit mask.
                    boolean isIdentity = false;
                    FlagType identityFlag = null;
                    boolean identitySrcNotDst = true;
                    Integer identityMask = null;

                    for (FlagType flag : (List<FlagType>) pattern.getFlagList())
                    {
                        if (FlagEnum.valueOf(flag.getName()).equals(FlagEnum.identity))
                        {
                            identityFlag = flag;
                            String value = flag.getValue();
                            // A flag with no value, or any value other than "false" in any case,
                            // turns identity on. For example, "FALSE" leaves it off and "yes"
                            // turns it on. If the flag is repeated, the last one decides, and it
                            // is also the one rewritten below.
                            isIdentity = ((value == null) ? true : !value.toLowerCase().equals("false"));
                        } else if (FlagEnum.valueOf(flag.getName()).equals(FlagEnum.identityIsSrc))
                        {
                            String value = flag.getValue();
                            // Parsed with the same rule as identity: a null value or anything but
                            // "false" selects the source side.
                            identitySrcNotDst = ((value == null) ? true : !value.toLowerCase().equals("false"));
                        } else if (FlagEnum.valueOf(flag.getName()).equals(FlagEnum.identityMask))
                        {
                            String value = flag.getValue();
                            // An explicit mask has to be a decimal int; a NumberFormatException
                            // from a bad value becomes "error processing patterns".
                            identityMask = Integer.parseInt(value);
                        }
                    }

                    if (isIdentity)
                    {
                        // An explicit identityMask flag wins, and the field-based computation is
                        // skipped.
                        if (identityMask == null)
                        {
                            // The mask is built from every field the pattern sets. Each field is
                            // passed to orMask in turn, and the src/dst choice is given to the
                            // builder up front.
                            IdentityMaskBuilder maskBuilder = new IdentityMaskBuilder(identitySrcNotDst);
                            for (NevBuilderFieldSetterType nevField : (List<NevBuilderFieldSetterType>) pattern.getNevBuilderFieldList())
                            {
                                NevBuilderFieldEnum field = NevBuilderFieldEnum.valueOf(nevField.getFieldName());
                                maskBuilder.orMask(field);
                            }

                            // A builder mapped to another one also ORs in the fields from every
                            // pattern of that upstream builder. getBuilder throws
                            // IllegalArgumentException when the mapped id matches no builder.
                            if (isMapped)
                            {
                                // need to bring in the mapped-to fields as well
                                EventBuilderType upstreamBuilder = bean.getBuilder(mappedBuilderId);
                                for (PatternType upstreamPattern : (List<PatternType>) upstreamBuilder.getPatternList())
                                {
                                    for (NevBuilderFieldSetterType nevField : (List<NevBuilderFieldSetterType>) upstreamPattern.getNevBuilderFieldList())
                                    {
                                        NevBuilderFieldEnum field = NevBuilderFieldEnum.valueOf(nevField.getFieldName());
                                        maskBuilder.orMask(field);
                                    }
                                }
                            }

                            identityMask = maskBuilder.getMask();
                        }
                        // The computed or explicit mask is written back into the identity flag as
                        // a decimal string, so the template reads it like any other flag value.
                        identityFlag.setValue(Integer.toString(identityMask));
                    }

                    // Payloads are escaped for slashes first and then for quotes, and the result
                    // replaces the stored data. Because each call unmarshals the XML afresh, this
                    // escaping is applied once for each generated file.
                    for (UnittestDataType unittestData : (List<UnittestDataType>) pattern.getUnittestDataList())
                    {
                        String payload = unittestData.getData();
                        payload = com.ixnotor.sem.dsm.build.base.Utils.escapeSlashes(payload);
                        payload = com.ixnotor.sem.dsm.build.base.Utils.escapeQuotes(payload);
                        unittestData.setData(payload);
                    }
                }
            }

            // create the templates for the matcher patterns
            // for all of the matcher builders
            for (EventBuilderType builderType : (List<EventBuilderType>) bean.builderBean.getMatcher().getEventBuilderList())
            {
                // Second pass. Only builders whose builderType resolves to MatcherBuilder get
                // their regexes templated; all others are left as written.
                if (!Builder.MatcherBuilder.equals(Builder.get(builderType.getBuilderType())))
                {
                    continue;
                }
                // for each pattern
                for (PatternType pattern : (List<PatternType>) builderType.getPatternList())
                {
                    String regex = pattern.getRegex();
                    // Quotes are unescaped before templating, and slashes after it, so the library
                    // receives the regex with its quotes restored.
                    regex = com.ixnotor.sem.dsm.build.base.Utils.unescapeQuotes(regex);

                    String requiresTemplating = bean.getPatternFlag(
                            builderType.getId(),
                            pattern.getId(),
                            "requiresTemplating");
                    // getPatternFlag returns "" when the flag is absent, so templating is the
                    // default. It is skipped only when a value is present and lacks "true"; for
                    // example, "false" skips it and "true" applies it.
                    boolean doTemplating = "".equals(requiresTemplating) || requiresTemplating.contains("true");

                    // if the pattern is already templated, skip this
                    if (!doTemplating)
                    {
                        continue;
                    }

                    String templateCharacterString = bean.getPatternFlag(
                            builderType.getId(),
                            pattern.getId(),
                            "templateCharacter");
                    Character templateChar = null;
                    // Only the first character of templateCharacter is used. An absent or empty
                    // flag passes null to the library.
                    if (templateCharacterString != null && !templateCharacterString.equals(""))
                    {
                        templateChar = templateCharacterString.charAt(0);
                    }

                    String newRegex = patternLibrary.templatePatternForSourceCode(regex, templateChar, false);
                    newRegex = com.ixnotor.sem.dsm.build.base.Utils.unescapeSlashes(newRegex);

                    // The templated regex replaces the original in the tree, and the template then
                    // reads it from there.
                    pattern.setRegex(newRegex);
                }
            }

            // reverse the order of the declaration list
            List<EventBuilderType> existingOrder = bean.builderBean.getMatcher().getEventBuilderList();
            // A reversed copy: builders A, B, C give a declaration list of C, B, A. The original
            // list keeps XML order for all other lookups.
            List<EventBuilderType> declarationOrder = new ArrayList<EventBuilderType>(existingOrder.size());
            for (int i = existingOrder.size() - 1; i >= 0; i--)
            {
                declarationOrder.add(existingOrder.get(i));
            }
            bean.setDeclarationList(declarationOrder);
        } catch (Exception e)
        {
            throw new Exception("error processing patterns", e);
        }

        // load the dsm data
        try
        {
            // Picks the dsm description from srcDir by the "-dsm.xml" name suffix.
            FileFilter filter = new FileFilter()
            {

                @Override
                public boolean accept(File pathname)
                {
                    return pathname.getName().endsWith("-dsm.xml");
                }
            };
            File[] dsmXmls = srcDir.listFiles(filter);
            // More than one match is an error. Otherwise the first entry of the listing is loaded.
            if (dsmXmls.length > 1)
            {
                throw new Exception("more than one '-dsm.xml' file found in: " + srcDir.getAbsolutePath());
            }
            bean.dsmBuild = com.ixnotor.sem.dsm.build.base.Utils.getDsmBuild(dsmXmls[0]);
        } catch (Exception e)
        {
            throw new Exception("unable to extract dsm information", e);
        }

        // if adaptive pattern and delim pattern not defined but override key is defined
        // then take the delimiters from the dsm data and define them here
        for (EventBuilderType builderType : (List<EventBuilderType>) bean.builderBean.getMatcher().getEventBuilderList())
        {
            // Third pass over every builder and pattern. It runs after the dsm file is loaded
            // because it reads bean.dsmBuild.
            String eventId = builderType.getId();
            for (PatternType pattern : (List<PatternType>) builderType.getPatternList())
            {
                String patternType = bean.getPatternFlag(
                        eventId,
                        pattern.getId(),
                        FlagEnum.patternType.toString());
                // A pattern with no patternType flag counts as adaptive, since getPatternFlag
                // returns "" for a missing flag.
                boolean isAdaptivePattern = patternType.equals("") ||
                        patternType.equals(com.ixnotor.sem.dsm.build.base.pattern.PatternType.AdaptivePattern.toString());

                String delims = bean.getPatternFlag(
                        eventId,
                        pattern.getId(),
                        FlagEnum.delimiters.toString());
                boolean isDelimitersDefined = !delims.equals("");

                String overridePayload = bean.getPatternFlag(
                        eventId,
                        pattern.getId(),
                        FlagEnum.overridePayloadCaptureGroupIndex.toString());
                // Any non-empty overridePayloadCaptureGroupIndex value counts as an override; the
                // index itself is not checked here.
                boolean isOverridePayload = !overridePayload.equals("");

                boolean dsmDelimsSet = bean.dsmBuild.getDelimiters() != null;

                // All four must hold. For example, an adaptive pattern with no delimiters flag,
                // with overridePayloadCaptureGroupIndex "2", and with dsm delimiters set gets a
                // delimiters flag that copies the dsm value.
                if (isAdaptivePattern && !isDelimitersDefined && isOverridePayload && dsmDelimsSet)
                {
                    FlagType delimFlag = new FlagTypeImpl();
                    delimFlag.setName(FlagEnum.delimiters.toString());
                    delimFlag.setValue(bean.dsmBuild.getDelimiters());
                    // The new flag is appended to the pattern's own flag list, so later
                    // getPatternFlag lookups for "delimiters" by the template find it.
                    pattern.getFlagList().add(delimFlag);
                }
            }
        }
    }

    /**
     * Prepares the bean from the XML, then writes "<implName>.java" into targetDirectory by
     * merging the "MatcherEvents.vm" template.
     */
    public void generateEventsClass(File srcDir, File xmlFile, File targetDirectory)
            throws Exception
    {
        buildBeans(srcDir, xmlFile);

        String className = bean.getImplName();
        String targetFilename = className + ".java";

        // setup the output stream
        PrintWriter writer = null;
        try
        {
            // Missing target directories, including parents, are created before the file is
            // opened; the boolean that mkdirs returns is not checked.
            if (!targetDirectory.exists())
            {
                System.out.println("creating directory: " + targetDirectory.getAbsolutePath());
                targetDirectory.mkdirs();
            }
            File targetFile = new File(targetDirectory, targetFilename);
            // Opening a PrintWriter on the file creates it, or truncates it if it already exists.
            writer = new PrintWriter(targetFile);
        } catch (Exception e)
        {
            throw new Exception("error while generating class", e);
        }

        try
        {
            String packageName = bean.builderBean.getPackageName();
            System.out.println("building class: " + packageName + "." + className + "...");

            // setup the velocity context
            VelocityContext vc = new VelocityContext();
            // The template gets the whole Bean under the single key "builderData" and reaches the
            // package, names and flags through its getters.
            vc.put("builderData", bean);

            // initalize the velocity template
            VelocityEngine engine = Utils.initEngine();
            // The engine comes from the same-package Utils.initEngine, which decides how
            // "MatcherEvents.vm" is located.
            engine.mergeTemplate("MatcherEvents.vm", vc, writer);
        } catch (Exception e)
        {
            throw new Exception("error while generating class: " + targetFilename, e);
        } finally
        {
            // Closing in finally flushes what was written and releases the file whether or not the
            // merge succeeded.
            writer.close();
        }
        System.out.println("... COMPLETE");
    }

    /**
     * Same flow as generateEventsClass, but writes the unit test source through
     * "MatcherEventsTest.vm". Besides the Bean, it passes the package, test and dsm class names as
     * separate context keys.
     */
    public void generateEventsTestClass(File srcDir, File xmlFile, File targetDirectory)
            throws Exception
    {
        buildBeans(srcDir, xmlFile);

        // The dsm class name comes from the "-dsm.xml" data that buildBeans just loaded, so it is
        // only available after that call.
        String dsmClassName = bean.getDsmBuild().getImplName();
        // The test class name adds a suffix to the events impl name; for example, "FooEvents"
        // gives "FooEvents_UnitTest.java".
        String testClassName = bean.getImplName() + "_UnitTest";

        // setup the output stream
        PrintWriter writer = null;
        try
        {
            if (!targetDirectory.exists())
            {
                System.out.println("creating directory: " + targetDirectory.getAbsolutePath());
                targetDirectory.mkdirs();
            }
            String targetFilename = testClassName + ".java";
            File targetFile = new File(targetDirectory, targetFilename);
            writer = new PrintWriter(targetFile);
        } catch (Exception e)
        {
            throw new Exception("error while prepping class generation", e);
        }

        try
        {
            String packageName = bean.builderBean.getPackageName();
            // setup the velocity context
            VelocityContext vc = new VelocityContext();
            // These three keys duplicate values the Bean also exposes, so the template can use
            // them directly.
            vc.put("packageName", packageName);
            vc.put("testClassName", testClassName);
            vc.put("dsmClassName", dsmClassName);
            vc.put("builderData", bean);

            System.out.println("building class: " + packageName + "." + testClassName + "...");

            // initalize the velocity template
            VelocityEngine engine = Utils.initEngine();
            engine.mergeTemplate("MatcherEventsTest.vm", vc, writer);
        } catch (Exception e)
        {
            throw new Exception("error while generating class", e);
        } finally
        {
            writer.close();
        }
        System.out.println("... COMPLETE");
    }

    // BEANS //
    public static class MappedBuilderData
    {

        /**
         * Value of the mappedToBuilderKey flag, or "" when that flag is absent.
         */
        String key;
        /**
         * Text of the mappedToBuilderKeyInvertTest flag, or "false" when that flag is absent; it
         * is kept as a string, not parsed.
         */
        String invertTest;
        /**
         * Id of the builder that carries the mapping flag, not of the builder it points to.
         */
        String builderId;

        public String getKey()
        {
            return key;
        }

        public String getInvertTest()
        {
            return invertTest;
        }

        public String getBuilderId()
        {
            return builderId;
        }

        public MappedBuilderData(String mappedToBuilderKey, String invertTest, String mappedToBuilderId)
        {
            this.key = mappedToBuilderKey;
            this.invertTest = invertTest;
            this.builderId = mappedToBuilderId;
        }
    }

    /**
     * Data model handed to the Velocity templates. Its getters and lookup helpers search the
     * unmarshalled events tree by builder id, pattern id and flag name, scanning the tree anew on
     * each call.
     */
    public static class Bean
    {

        /**
         * Loaded from the "-dsm.xml" file during buildBeans, after the pattern passes.
         */
        private DsmBuild dsmBuild;
        private EventsBuildType builderBean;
        /**
         * The matcher builders in reverse XML order, as set by buildBeans.
         */
        private List<EventBuilderType> declarationList;
        private String buildTimestamp;
        private String vendor;
        private String product;

        public String getProtocol()
        {
            // Requires at least one protocol; List.get(0) throws on an empty list.
            return (String) builderBean.getProtocols().get(0);
        }

        /**
         * Unescapes the slashes in the incoming input string.
         */
        public String unescapeSlashes(String s)
                throws Exception
        {
            return com.ixnotor.sem.dsm.build.base.Utils.unescapeSlashes(s);
        }

        /**
         * Uses the incoming format string to convert the input date
         * to an epoch value.
         * If the input is already a long then it is just returned.
         *
         * @param s
         * @param formatter
         * @throws java.lang.Exception
         */
        public String convertDateToLongIfNecessary(String s, String formatter)
                throws Exception
        {
            // Any string that Long.parseLong accepts is returned unchanged, for example "1700".
            // Only strings that fail that parse go through the date formatter.
            String dateInMs = "";
            try
            {
                Long.parseLong(s);
                dateInMs = s;
            } catch (Exception e)
            {
                if (formatter == null || formatter.trim().equals(""))
                {
                    // Used when the template passes a null or blank format.
                    formatter = "dd-MM-yyyy HH:mm:ss";
                }
                SimpleDateFormat sdf = new SimpleDateFormat(formatter);
                // The result is milliseconds since the epoch, as a decimal string.
                // SimpleDateFormat reads the text in the JVM's default time zone, and a
                // ParseException propagates to the caller.
                dateInMs = sdf.parse(s).getTime() + "";
            }
            return dateInMs;
        }

        /**
         * Converts the integer string to an integer and then converts that
         * into an ip address.
         */
        public String convertToIpIfNecessary(String s)
        {
            String ipAddress = "";
            try
            {
                Integer intValue = Integer.parseInt(s);
                ipAddress = Host.fromInt(intValue).toString();
            } catch (Exception e)
            {
                // if this fails, then we are already dealing with a string
                // that is likely an ip
                return s;
            }
            return ipAddress;
        }

        /**
         * True when any matcher builder has a non-empty useInTrafficAnalysis builder flag,
         * whatever its value; even "false" counts here, unlike in isTrafficAnalysisPattern.
         */
        public boolean anyDeclaredTaPatterns()
        {
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                String flag = getBuilderFlag(builder.getId(), FlagEnum.useInTrafficAnalysis.toString());
                if (flag != null && !"".equals(flag))
                {
                    return true;
                }
            }
            return false;
        }

        public List<EventBuilderType> getDeclarationList()
        {
            return declarationList;
        }

        public void setDeclarationList(List<EventBuilderType> declarationList)
        {
            this.declarationList = declarationList;
        }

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

        public String getBuildTimestamp()
        {
            return buildTimestamp;
        }

        public void setBuildTimestamp(String buildTimestamp)
        {
            this.buildTimestamp = buildTimestamp;
        }

        public DsmBuild getDsmBuild()
        {
            return dsmBuild;
        }

        /**
         * Reads the dsm delimiters directly, so it needs dsmBuild to be loaded first.
         */
        public String getDsmDelimiters()
        {
            return dsmBuild.getDelimiters();
        }

        /**
         * True when any pattern of a builder with this id has at least one unit test entry; an
         * unknown id gives false.
         */
        public boolean builderHasUnittests(String builderId)
        {
            for (EventBuilderType builder : getEventBuilderList())
            {
                if (!builder.getId().equals(builderId))
                {
                    continue;
                }

                for (PatternType pattern : (List<PatternType>) builder.getPatternList())
                {
                    if (pattern.getUnittestDataList().size() > 0)
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Collects the distinct values of one pattern-level flag across every builder and pattern.
         * The LinkedHashSet drops repeats and keeps first-seen order, so values "a", "b", "a" give
         * ["a", "b"].
         */
        public List<String> getFlagValues(String flagName)
        {
            Set<String> values = new LinkedHashSet<String>();
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                for (PatternType pattern : (List<PatternType>) builder.getPatternList())
                {
                    for (FlagType flag : (List<FlagType>) pattern.getFlagList())
                    {
                        if (flag.getName().equals(flagName))
                        {
                            values.add(flag.getValue());
                        }
                    }
                }
            }
            return new ArrayList<String>(values);
        }

        /**
         * Returns the identity group list of the first pattern that matches both ids, or null when
         * no builder and pattern pair matches.
         */
        public List<String> getIdentityGroups(String builderId, String patternId)
        {
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                if (!builder.getId().equals(builderId))
                {
                    continue;
                }
                for (PatternType pattern : (List<PatternType>) builder.getPatternList())
                {
                    if (!pattern.getId().equals(patternId))
                    {
                        continue;
                    }
                    return pattern.getIdentityGroupList();
                }
            }
            return null;
        }

        /**
         * Copies every flag of the matching pattern into Flag objects. If ids repeat, the flags of
         * each match are concatenated, and no match gives an empty list.
         */
        public List<Flag> getPatternFlags(String builderId, String patternId)
        {
            List<Flag> flags = new ArrayList<Flag>();
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                if (!builder.getId().equals(builderId))
                {
                    continue;
                }
                for (PatternType pattern : (List<PatternType>) builder.getPatternList())
                {
                    if (!pattern.getId().equals(patternId))
                    {
                        continue;
                    }

                    for (FlagType flag : (List<FlagType>) pattern.getFlagList())
                    {
                        flags.add(new Flag(flag.getName(), flag.getValue()));
                    }
                }
            }

            return flags;
        }

        /**
         * Same as getPatternFlags but for builder-level flags, with an empty list when the id
         * matches no builder.
         */
        public List<Flag> getBuilderFlags(String builderId)
        {
            List<Flag> flags = new ArrayList<Flag>();
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                if (!builder.getId().equals(builderId))
                {
                    continue;
                }

                for (FlagType flag : (List<FlagType>) builder.getFlagList())
                {
                    flags.add(new Flag(flag.getName(), flag.getValue()));
                }
            }
            return flags;
        }

        /**
         * Returns the capture group of the first field setter whose name matches fieldName
         * ignoring case. A null regexId searches every pattern of the builder in order, and no
         * match gives null.
         */
        public Integer getFieldIndex(String eventId, String regexId, String fieldName)
        {
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                if (!builder.getId().equals(eventId))
                {
                    continue;
                }
                for (PatternType pattern : (List<PatternType>) builder.getPatternList())
                {
                    if (regexId != null && !pattern.getId().equals(regexId))
                    {
                        continue;
                    }
                    for (NevBuilderFieldSetterType field : (List<NevBuilderFieldSetterType>) pattern.getNevBuilderFieldList())
                    {
                        if (field.getFieldName().toLowerCase().equals(fieldName.toLowerCase()))
                        {
                            return field.getCaptureGroup();
                        }
                    }
                }
            }

            return null;
        }

        public String getImplName()
        {
            return builderBean.getImplName();
        }

        /**
         * Passing a null regexId makes the three-argument form take the first pattern of the
         * builder that carries the flag.
         */
        public String getPatternFlag(String eventId, String flagName)
        {
            return getPatternFlag(eventId, null, flagName);
        }

        /**
         * If the regexId is null then return only the FIRST flag found for the event id with
         * the flagName.
         *
         * @param eventId
         * @param regexId
         * @param flagName
         * @return the flag value, or an empty string if none was found
         */
        public String getPatternFlag(String eventId, String regexId, String flagName)
        {
            // Scans builders, then patterns, then flags in XML order and returns the first match.
            // A missing flag gives "", and callers such as buildBeans rely on that to mean
            // "absent".
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                if (!builder.getId().equals(eventId))
                {
                    continue;
                }
                for (PatternType pattern : (List<PatternType>) builder.getPatternList())
                {
                    if (regexId != null && !pattern.getId().equals(regexId))
                    {
                        continue;
                    }
                    for (FlagType flag : (List<FlagType>) pattern.getFlagList())
                    {
                        if (flag.getName().equals(flagName))
                        {
                            return flag.getValue();
                        }
                    }
                }
            }
            return "";
        }

        /**
         * Builder-level counterpart of getPatternFlag; it returns the first matching flag value,
         * or "" when the builder or flag is absent.
         */
        public String getBuilderFlag(String eventId, String flagName)
        {
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                if (!builder.getId().equals(eventId))
                {
                    continue;
                }
                for (FlagType flag : (List<FlagType>) builder.getFlagList())
                {
                    if (flag.getName().equals(flagName))
                    {
                        return flag.getValue();
                    }
                }
            }
            return "";
        }

        /**
         * Only checks that a mappedToBuilder flag is present; its value is not compared with
         * anything.
         */
        public boolean isMappedToAnotherBuilder(String id)
        {
            for (EventBuilderType builder : getEventBuilderList())
            {
                if (!builder.getId().equals(id))
                {
                    continue;
                }
                List<FlagType> flags = builder.getFlagList();
                for (FlagType flagType : flags)
                {
                    if (flagType.getName().equals(FlagEnum.mappedToBuilder.toString()))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean isTrafficAnalysisPattern(String builderId)
        {
            String flagValue = getBuilderFlag(builderId, FlagEnum.useInTrafficAnalysis.toString());
            // Needs a value equal to "true" in any case; "TRUE" qualifies but "1" or "yes" do not.
            return !flagValue.equals("") && flagValue.equalsIgnoreCase("true");
        }

        /**
         * Exact id lookup that throws instead of returning null; buildBeans uses it to resolve
         * mappedToBuilder targets.
         */
        public EventBuilderType getBuilder(String id)
        {
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                if (builder.getId().equals(id))
                {
                    return builder;
                }
            }
            throw new IllegalArgumentException("no builder found with id: " + id);
        }

        public boolean hasMappedBuilders(String builderMappedTo)
        {
            // Builds the full mapped list only to test whether it is empty.
            return !getMappedBuilders(builderMappedTo).isEmpty();
        }

        /**
         * Finds every other builder whose mappedToBuilder flag equals builderMappedTo. For
         * example, if builder B has mappedToBuilder "A" and mappedToBuilderKey "k", then
         * getMappedBuilders("A") returns one entry with key "k", invert test "false" and builder
         * id "B".
         */
        public List<MappedBuilderData> getMappedBuilders(String builderMappedTo)
        {
            List<MappedBuilderData> builders = new ArrayList<MappedBuilderData>();

            // look for all builders that match the 'mapped to builder' value
            for (EventBuilderType builder : (List<EventBuilderType>) builderBean.getMatcher().getEventBuilderList())
            {
                // The target builder is skipped, so a builder mapped to itself is never listed.
                if (builder.getId().equals(builderMappedTo))
                {
                    continue;
                }
                String mappedToBuilder = null;
                String mappedToBuilderKey = "";
                String invertTest = "false";
                for (FlagType flag : (List<FlagType>) builder.getFlagList())
                {
                    // A mappedToBuilder flag with a different value matches none of the branches
                    // and leaves the builder unmapped.
                    if (flag.getName().equals(FlagEnum.mappedToBuilder.toString()) &&
                            flag.getValue().equals(builderMappedTo))
                    {
                        mappedToBuilder = flag.getValue();
                    } else if (flag.getName().equals(FlagEnum.mappedToBuilderKey.toString()))
                    {
                        mappedToBuilderKey = flag.getValue();
                    } else if (flag.getName().equals(FlagEnum.mappedToBuilderKeyInvertTest.toString()))
                    {
                        invertTest = flag.getValue();
                    }
                }

                boolean isMapped = mappedToBuilder != null;
                if (isMapped)
                {
                    builders.add(new MappedBuilderData(
                            mappedToBuilderKey, invertTest, builder.getId()));
                }
            }

            return builders;
        }

        public List<EventBuilderType> getEventBuilderList()
        {
            return builderBean.getMatcher().getEventBuilderList();
        }

        public List<IdentityGroupType> getIdentityGroupList()
        {
            return builderBean.getMatcher().getIdentityGroupList();
        }

        public String getPackageName()
        {
            return builderBean.getPackageName();
        }

        public String getName()
        {
            return builderBean.getName();
        }

        public String getProtocolGroup()
        {
            return builderBean.getProtocolGroup();
        }
    }

    /**
     * Arguments are a base directory, a source directory and a target directory. If exactly four
     * arguments are given, unit test classes are generated instead of events classes.
     */
    public static void main(String[] args)
    {
        String basedir = args[0];

        File srcDir = new File(args[1]);
        File targetDir = new File(args[2]);

        try
        {
            // Matches names that end in "events.xml", so both "events.xml" and "x-events.xml" are
            // processed, each once in directory-listing order.
            String[] eventsXmls = srcDir.list(new FilenameFilter()
            {

                @Override
                public boolean accept(File dir, String name)
                {
                    return name.endsWith("events.xml");
                }
            });

            // One generator serves every file; each generate call rebuilds the bean, so files do
            // not share prepared data.
            MatcherEventsGenerator generator = new MatcherEventsGenerator(basedir);
            for (String eventXml : eventsXmls)
            {
                File xmlFile = new File(srcDir, eventXml);
                System.out.println("processing events file: " + xmlFile.getAbsolutePath());

                // a fourth argument selects the unit test generation
                if (args.length == 4)
                {
                    // The content of the fourth argument is never read; only the argument count
                    // matters.
                    generator.generateEventsTestClass(srcDir, xmlFile, targetDir);
                } else
                {
                    generator.generateEventsClass(srcDir, xmlFile, targetDir);
                }
            }
        } catch (Exception e)
        {
            // The first failing file ends the whole run with status 1, so any remaining events
            // files are not generated.
            e.printStackTrace();
            System.exit(1);
        }

        // Reached only when every events file generated without an exception.
        System.exit(0);
    }
}
