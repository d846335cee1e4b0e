package com.ixnotor.sem.dsm.build.pattern;

import com.ixnotor.sem.dsm.build.base.Utils;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternTokenType;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternsType;
import com.ixnotor.sem.dsm.build.pattern.gen.impl.PatternTokenTypeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for reading the patterns file and exposing those patterns.
 */

public class PatternLibrary {

	private static final String PATTERNS_FILE_PATH = "com/ixnotor/sem/dsm/build/pattern/patterns.xml";
	// keyed by token id for access by id; a linked map preserves the insertion ordering
	private Map<String, PatternTokenType> patterns = new LinkedHashMap<String, PatternTokenType>();


	/**
	 * The classpath copy wins. The src/ fallback is resolved against the working directory, and
	 * duplicate ids in the file make init fail.
	 */
	public void init() throws Exception {
		// parse the patterns file
		InputStream is = PatternLibrary.class.getClassLoader().getResourceAsStream(PATTERNS_FILE_PATH);
		if (is == null) {
			File f = new File("src/" + PATTERNS_FILE_PATH);
			if (!f.exists()) {
				throw new FileNotFoundException("could not find patterns file: " + f.getAbsolutePath());
			}
			is = new FileInputStream(f);
		}
		PatternsType patternsType;
		try {
			patternsType = GenUtils.unmarshalPatterns(is);
		} finally {
			is.close();
		}
		for (PatternTokenType token : (List<PatternTokenType>) patternsType.getPatternTokens()) {
			add(token.getId(), token);
		}
	}
	
	public void add(String id, String regex) throws Exception {
		PatternTokenType token = new PatternTokenTypeImpl();
		token.setId(id);
		token.setRegex(regex);
		add(id, token);
	}
	
	/**
	 * An id mapped to null counts as free, so it can be taken again.
	 */
	public void add(String id, PatternTokenType token) throws Exception {
		if (patterns.get(id) == null) {
			patterns.put(id, token);
		} else {
			throw new Exception(String.format("token [%s] already exists", id));
		}
	}

	public Pattern getPattern(String id) throws Exception {
		return Pattern.compile(getRegex(id, false));
	}

	public String getRegex(String id) throws Exception {
		return getRegex(id, true);
	}

	/**
	 * Nested token references are resolved with their own tokenCharacter and without escaping.
	 * Slashes are escaped once, on the final result.
	 */
	public String getRegex(String id, boolean escapeSlashes) throws Exception {
		PatternTokenType token = patterns.get(id);
		if (token != null) {
			if (token.isRequiresTemplating()) {
				// Only the first character is used; a null or empty value falls back to '%' in
				// templatePattern.
				Character character = (token.getTokenCharacter() != null && !"".equals(token.getTokenCharacter()) ? token.getTokenCharacter().charAt(0) : null);
				return templatePattern(token.getRegex(), character, escapeSlashes);
			} else {
				return token.getRegex();
			}
		} else {
			throw new Exception(String.format("%s does not exist in library", id));
		}
	}

	
	/**
	 * Templates a pattern to be run against source code.  In source code, slashes must be escaped in order to properly parse
	 * @param regex string containing 1 or more tokens
	 * @param tokenWrapperChar usually % or @
	 * @return regex without tokens
	 * @throws Exception
	 */
	public String templatePatternForSourceCode(String regex, Character tokenWrapperChar) throws Exception  {
		return templatePattern(regex, tokenWrapperChar, true);		
	}

	/**
	 * Templates a pattern to be run against source code.  In source code, slashes must be escaped in order to properly parse
	 * @param regex string containing 1 or more tokens
	 * @param tokenWrapperChar usually % or @
	 * @param escapeSlashes whether to escape forward slashes for parsing source code
	 * @return regex without tokens
	 * @throws Exception
	 */
	public String templatePatternForSourceCode(String regex, Character tokenWrapperChar, boolean escapeSlashes) throws Exception  {
		return templatePattern(regex, tokenWrapperChar, escapeSlashes);		
	}
	
	
	public String templatePattern(String regex) throws Exception {
		return templatePattern(regex, null, false);
	}

	/**
	 * Templates a pattern
	 * @param regex string containing 1 or more tokens
	 * @param tokenWrapperChar usually % or @
	 * @param escapeSlashes whether to escape forward slashes for parsing source code
	 * @return regex without tokens
	 * @throws Exception
	 */
	public String templatePattern(String regex, Character tokenWrapperChar, boolean escapeSlashes) throws Exception {
		if (tokenWrapperChar == null) tokenWrapperChar = '%';

		// get the id part between token character markers
		String idRegex = String.format("(%c[^%c]+?%c)", tokenWrapperChar, tokenWrapperChar, tokenWrapperChar);

		Pattern idPattern = Pattern.compile(idRegex);

		// search for/replace markers in the pattern
		Matcher idMatcher = idPattern.matcher(regex);
		// The matcher keeps scanning the original text even though regex is rewritten. replace
		// swaps every copy of a marker, so a later repeat of the same marker changes nothing.
		// Example: "%A%-%B%" with A=\d+ and B=\w+ becomes "\d+-\w+".
		while (idMatcher.find()) {
			String marker = idMatcher.group(1);
			// Strips every wrapper character, leaving only the id to look up.
			String id = marker.replace(tokenWrapperChar + "", "");
			String insert = getRegex(id, false);
			regex = regex.replace(marker, insert);
		}
		
		if (escapeSlashes)
			regex = Utils.escapeSlashes(regex);
		
		
		return regex;
	}




}
