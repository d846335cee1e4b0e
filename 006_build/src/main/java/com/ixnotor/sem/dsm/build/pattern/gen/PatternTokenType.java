package com.ixnotor.sem.dsm.build.pattern.gen;

/** This element represents the pattern elements
 * such as WORD, separator character, etc.
 */
public interface PatternTokenType {

    /**
     * Replacement text for this token, kept alongside its regex and token character.
     */
    void setReplacementString(String replacementString);

    String getReplacementString();

    String getRegex();

    void setRegex(String regex);

    /**
     * Sets the character this token represents.
     */
    void setTokenCharacter(String value);

    /**
     * The character this token represents
     * 
     * @return
     * 			the token character, if there is one.
     */
    String getTokenCharacter();

    /** This field indicates whether this token requires templating.
     */
    boolean isRequiresTemplating();

    /**
     * The class doing the templating is named separately through setReplacerImpl.
     */
    void setRequiresTemplating(boolean value);

    /**
     * 
     * @return	the class name used for implementing templating
     */
    String getReplacerImpl();

    /** 
     * A String identifying this specific pattern token
     * <p>  Hint: Name the Id something readable and useful to you
     * like your applications's name concatenated with this this token.
     * <p>i.e:  "feAppLine" or "bePhoneNo"
     * 
     * @param id
     */
    void setId(String id);

    /**
     * @return the pattern token id
     */
    String getId();

    /**
     * @param value  the class name to use for implementing templating
     */
    void setReplacerImpl(String value);

}
