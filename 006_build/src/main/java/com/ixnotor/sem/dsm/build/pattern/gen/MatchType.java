package com.ixnotor.sem.dsm.build.pattern.gen;

/**
 * An element defining how the captured and replaced
 * pattern information would map to the pattern
 * builds.  It identifies the patternTokenId for
 * which the beginning and ending characters will
 * map (or rather the text positions of the begin
 * and end characters for a particular pattern token
 * match, not necessarily the whole match) to the
 * target.
 */
public interface MatchType {

	/**
	 * 
	 * @param startIndex
	 * 			Sets the position in the target String of the
	 * 			pattern token's beginning character.
	 */
    void setStartIndex(int startIndex);

	/**
	 * 
	 *  The pattern token Id that this match is applicable to
	 * 
	 * @param ptokenId
	 */
    void setPatternTokenId(String ptokenId);

	/**
	 * 
	 * @return	the pattern Token Id
	 */
    String getPatternTokenId();

	/**
	 * 
	 * @return End Index for the pattern's end character within the target.
	 */
    int getEndIndex();

	/**
	 * 
	 * @return the position in the target string of the pattern token's beginning character.
	 */
    int getStartIndex();

	/**
	 * 
	 * @param endIndex The position in the target String of the
	 * 			pattern token's ending character.
	 */
    void setEndIndex(int endIndex);

}
