/*
 * Holds one builder's configuration, filled from string values by chained setFlag calls and read
 * back through getters by the build code. Each flag parses its text differently: integers,
 * booleans, single characters, space-separated lists, a date pattern, or a class name that is
 * loaded and instantiated. Unset options keep their field defaults, and -1 or null stand for "not
 * configured" where the is-methods test them.
 */
package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.Delimiters;
import com.ixnotor.sem.dsm.DelimitersFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * the Flags class used to communicate base DSM functionality
 */
public class Flags {

    private final static ILogger log = FrameworksContext.getInstance().getLogger(Flags.class);

    private String deviceCategoryOverride = null;
    private int overridePayloadCaptureGroupIndex = -1;

    /**
     * Defaults to true, so callDoBuildOnMappedBuilders reports matchcomplete even when no mapped
     * builder completes, unless this is set to false.
     */
    private boolean matchComplete = true;
    private boolean matchProceed = false;
    private boolean bailout = false;

    private boolean useEventNameForCommand = true;
    private String commandFormattingString = null;
    /**
     * Each commandFormattingCaptureGroups call fills one of these two arrays, chosen by whether
     * its first token is numeric; the other keeps its earlier value.
     */
    private int[] commandFormattingCaptureGroups = null;
    private String[] commandFormattingCaptureGroupKeys = null;
    private Delimiters delimiters = null;

    /**
     * Kept as the pattern text; getDateFormatter builds a formatter from it on each call.
     */
    private String dateFormatter;
    private IMatcherDelegate matcherDelegate;

    /**
     * A numeric mappingKeyCaptureGroupIndex value lands in the index, and any other text lands in
     * the key.
     */
    private Integer mappingKeyCaptureGroupIndex;
    private String mappingKeyCaptureGroupKey;
    private boolean mappedToBuilderKeyInvertTest = false;


    private Integer identityMask;
    /**
     * Defaults to true; only the identityIsSrc flag changes it.
     */
    private boolean identityIsSrcNotDst = true;

    private boolean markStartIndexFromMatchEnd = false;
    private boolean resetStartIndex = false;

    /**
     * Defaults are a tab between fields and a pipe between header parts.
     */
    private char leefDelimiter = '\t';
    private char leefHeaderDelimiter = '|';
    private String leefDeviceVendor = null;
    private String leefDeviceProduct = null;
    private int qidmapDeviceTypeIdOverride = -1;


    /**
     *
     * @param flag FlagEnum
     * @param value String
     */
    public Flags setFlag(FlagEnum flag, String value){
        // Each call sets at most one field and returns this, so flags can be chained, e.g. new
        // Flags().setFlag(FlagEnum.matchComplete, "false").setFlag(FlagEnum.identity, "3"). A flag
        // with no branch below changes nothing.
        if(FlagEnum.deviceCategoryOverride.equals(flag)){
            this.deviceCategoryOverride = value;

        } else if(FlagEnum.overridePayloadCaptureGroupIndex.equals(flag)){
            // Integer.parseInt throws NumberFormatException on non-numeric text, and setFlag lets
            // it reach the caller; the same holds for the other integer flags.
            this.overridePayloadCaptureGroupIndex = Integer.parseInt(value);

        } else if(FlagEnum.markStartIndexFromMatchEnd.equals(flag)){
            // The value is ignored: naming the flag turns the option on, and no call turns it off
            // again.
            this.markStartIndexFromMatchEnd = true;

        } else if(FlagEnum.resetStartIndex.equals(flag)){
            this.resetStartIndex = true;

        } else if(FlagEnum.matchComplete.equals(flag)){
            // Boolean.parseBoolean yields true only for a case-insensitive "true", so "yes" or
            // null gives false.
            this.matchComplete = Boolean.parseBoolean(value);

        } else if(FlagEnum.matchProceed.equals(flag)){
            this.matchProceed = Boolean.parseBoolean(value);

        } else if(FlagEnum.bailout.equals(flag)){
            this.bailout = Boolean.parseBoolean(value);

        } else if(FlagEnum.useEventNameForCommand.equals(flag)){
            this.useEventNameForCommand = Boolean.parseBoolean(value);

        } else if(FlagEnum.commandFormattingString.equals(flag)){
            this.commandFormattingString = value;

        } else if(FlagEnum.commandFormattingCaptureGroups.equals(flag)){
            // Tokens are split on single spaces, and only the first is tested. "1 3 2" gives the
            // int array {1, 3, 2}, "src dst" gives the key array {"src", "dst"}, and "1 host"
            // takes the integer path, where parseInt then throws on "host".
            String[] groups = value.split(" ");
            boolean isIntegersNotStrings = true;
            try{
               Integer.parseInt(groups[0]);
            } catch(Exception e){
                isIntegersNotStrings = false;
            }

            if(isIntegersNotStrings){
                this.commandFormattingCaptureGroups = new int[groups.length];
                for (int i = 0; i < groups.length; i++){

                    final String captureGroupIndex = groups[i];
                    this.commandFormattingCaptureGroups[i] = Integer.parseInt(captureGroupIndex);
                }
            } else {
                this.commandFormattingCaptureGroupKeys = new String[groups.length];
                for (int i = 0; i < groups.length; i++){
                    this.commandFormattingCaptureGroupKeys[i] = groups[i];
                }
            }
        } else if(FlagEnum.delimiters.equals(flag)){
            this.delimiters = DelimitersFactory.createDelimiters(value);

        } else if(FlagEnum.datetimeFormat.equals(flag)){
            this.dateFormatter = value;

        } else if(FlagEnum.matcherDelegateImpl.equals(flag)){
            // createDelegate returns null on any failure, so getMatcherDelegate can return null
            // even after this flag is set.
            this.matcherDelegate = createDelegate(value);

        } else if(FlagEnum.mappingKeyCaptureGroupIndex.equals(flag)){
            try{
                // "3" stores index 3, while "user" fails to parse and is stored as the key;
                // whichever field an earlier call set is not cleared.
                this.mappingKeyCaptureGroupIndex = Integer.parseInt(value);
            } catch(Exception e){
                this.mappingKeyCaptureGroupKey = value;
            }
        } else if(FlagEnum.mappedToBuilderKeyInvertTest.equals(flag)){
            this.mappedToBuilderKeyInvertTest = Boolean.parseBoolean(value);

        } else if(FlagEnum.identity.equals(flag)){
            // The identity flag, not identityMask, fills identityMask.
            this.identityMask = Integer.parseInt(value);

        } else if(FlagEnum.identityIsSrc.equals(flag)){
            this.identityIsSrcNotDst = Boolean.parseBoolean(value);

        } else if(FlagEnum.leefDelimiter.equals(flag)){
            // Only the first character counts; an empty value makes the array access throw
            // ArrayIndexOutOfBoundsException.
            this.leefDelimiter = value.toCharArray()[0];

        } else if(FlagEnum.leefHeaderDelimiter.equals(flag)){
            this.leefHeaderDelimiter = value.toCharArray()[0];
            
        } else if(FlagEnum.leefDeviceProduct.equals(flag)){
            this.leefDeviceProduct = value;
            
        } else if(FlagEnum.leefDeviceVendor.equals(flag)){
            this.leefDeviceVendor = value;

        } else if(FlagEnum.qidmapDeviceTypeIdOverride.equals(flag)){
            this.qidmapDeviceTypeIdOverride = Integer.parseInt(value);

        }
        return this;
    }




    public int getQidmapDeviceTypeIdOverride() {
        return qidmapDeviceTypeIdOverride;
    }

    /**
     *
     * @return boolean
     */
    public boolean isIdentityIsSrcNotDst() {
        return identityIsSrcNotDst;
    }

    /**
     *
     * @return boolean
     */
    public boolean isMappedToBuilderKeyInvertTest() {
        return mappedToBuilderKeyInvertTest;
    }

    /**
     *
     * @return Integer
     */
    public Integer getIdentityMask() {
        return identityMask;
    }

    /**
     *
     * @return Integer
     */
    public Integer getMappingKeyCaptureGroupIndex() {
        return mappingKeyCaptureGroupIndex;
    }


    public String getMappingKeyCaptureGroupKey() {
        return mappingKeyCaptureGroupKey;
    }

    /**
     *
     * @return IMatcherDelegate
     */
    public IMatcherDelegate getMatcherDelegate() {
        return matcherDelegate;
    }

    private IMatcherDelegate createDelegate(String value){
        try{
            // Loads the named class through the loader that loaded Flags and creates it with its
            // no-argument constructor. A missing class, a constructor failure or a class not
            // implementing IMatcherDelegate is logged and yields null.
            final Class c = this.getClass().getClassLoader().loadClass(value);
            return (IMatcherDelegate) c.newInstance();

        } catch(Exception e){
            log.error("error while creating IMatcherDelegate " + value, e);
        }
        return null;
    }

    /**
     * @return a new formatter for the configured pattern, or null if none is set
     */
    public SimpleDateFormat getDateFormatter() {
        if(dateFormatter == null){
            return null;
        }
        // A new instance per call keeps callers from sharing a SimpleDateFormat, which is not
        // thread-safe. Locale.ENGLISH makes month and day names parse in English whatever the
        // default locale.
        return new SimpleDateFormat(dateFormatter, Locale.ENGLISH);
    }

    /**
     * @return boolean
     */
    public boolean formatterGrabsYear(){
        if(dateFormatter ==  null){
            return false;
        }
        // Any y in the pattern counts, e.g. "MMM dd yyyy HH:mm:ss" gives true and "MMM dd
        // HH:mm:ss" gives false.
        return dateFormatter.contains("y");
    }

    /**
     * @return Delimiters
     */
    public Delimiters getDelimiters() {
        return delimiters;
    }

    public int[] getCommandFormattingCaptureGroups() {
        return commandFormattingCaptureGroups;
    }
    
    public String[] getCommandFormattingCaptureGroupKeys() {
        return commandFormattingCaptureGroupKeys;
    }

    public String getCommandFormattingString() {
        return commandFormattingString;
    }

    public boolean isUseEventNameForCommand() {
        return useEventNameForCommand;
    }

    /**
     * @return boolean
     */
    public boolean isBailout() {
        return bailout;
    }

    public String getDeviceCategoryOverride(){
        return deviceCategoryOverride;
    }


    public boolean isDeviceCategoryOverride(){
        // Null means no override was configured.
        return (deviceCategoryOverride == null) ? false : true;
    }

    public int getOverridePayloadCaptureGroupIndex(){
        return overridePayloadCaptureGroupIndex;
    }

    public boolean isOverridePayloadCapture(){
        // -1, the field default, means no capture group override is configured.
        return (overridePayloadCaptureGroupIndex == -1) ? false : true;
    }


    public boolean isMarkStartIndexFromMatchEnd(){
        return markStartIndexFromMatchEnd;
    }

    public boolean isResetStartIndex() {
        return resetStartIndex;
    }

    public boolean isMatchComplete(){
        return matchComplete;
    }

    public boolean isMatchProceed(){
        return matchProceed;
    }

    public char getLeefDelimiter() {
        return leefDelimiter;
    }

    public char getLeefHeaderDelimiter() {
        return leefHeaderDelimiter;
    }

	public String getLeefDeviceProduct() {
		return leefDeviceProduct;
	}

	public String getLeefDeviceVendor() {
		return leefDeviceVendor;
	}

    
}
