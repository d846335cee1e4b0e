/*
 * Tags each line of a text file with the positions where configured regex tokens occur in it. init
 * must run first: it loads the tokens from a patterns XML file into the tokens map, in file order.
 * doBuild then reads the input lines, has testString turn each one into a PatternBuildType holding
 * MatchType records, and writes them all to the output file. Without init the map is empty and
 * every line yields a build with no matches.
 */
package com.ixnotor.sem.dsm.build.pattern;

import com.ixnotor.frameworks.core.FrameworksContext;
import com.ixnotor.frameworks.logging.ILogger;
import com.ixnotor.sem.dsm.build.pattern.gen.MatchType;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildType;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternBuildsType;
import com.ixnotor.sem.dsm.build.pattern.gen.PatternTokenType;
import com.ixnotor.sem.dsm.build.pattern.gen.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;

public class PatternEngine {
	private static final ILogger log = FrameworksContext.getInstance().getLogger(PatternEngine.class);

	/**
	 * Keyed by token id. A repeated id replaces the earlier pattern but keeps the earlier position
	 * in iteration order.
	 */
	Map<String, java.util.regex.Pattern> tokens = new LinkedHashMap<String, java.util.regex.Pattern>();

	public void init(File patternFile) throws Exception {
		// parse the patterns file
		FileInputStream in = new FileInputStream(patternFile);
		Patterns patterns;
		try {
			patterns = GenUtils.unmarshalPatterns(in);
		} finally {
			in.close();
		}

		for (PatternTokenType token : (List<PatternTokenType>) patterns.getPatternTokens()) {
			log.debug(String.format("adding pattern token [%s][%s]", token.getId(), token.getRegex()));
			// Wrapping in ^.*( ).*$ lets matches() succeed wherever the token occurs. The greedy
			// leading .* makes group 1 the last occurrence: for example, token ab in "xabyab"
			// captures index 4. Groups inside the token regex become groups 2 and up.
			tokens.put(token.getId(), java.util.regex.Pattern.compile("^.*(" + token.getRegex() + ").*$"));
		}
	}

	public void doBuild(File input, File output) throws Exception {
		PatternBuildsType patternBuilds = null;

		try {
			patternBuilds = GenUtils.createPatternBuilds();
			List<String> lines = FileUtils.readLines(input);
			for (String line : lines) {
				PatternBuildType build = testString(line);
				// Every line gets a build, including lines with no matches, so builds line up
				// one-to-one with input lines.
				patternBuilds.getPatternBuildList().add(build);
			}
		} catch (Exception e) {
			throw e;
		}

		try {
			GenUtils.marshalPatternBuilds(patternBuilds, output);
		} catch (Exception e) {
			throw e;
		}
	}
	
	private PatternBuildType testString(String line) throws Exception {
		PatternBuildType patternBuild = GenUtils.createPatternBuild();
		patternBuild.setTargetString(line);
		Matcher m = null;

		for (String key : tokens.keySet()) {
			if (log.isDebugEnabled()) {
				log.debug("testing pattern token [%s]", new Object[]{key});
			}
			java.util.regex.Pattern p = tokens.get(key);
			m = p.matcher(line);
			if (m.matches()) {
				for (int i = 1; i <= m.groupCount(); i++) {
					String matchedText = m.group(i);
					// A group inside the token regex that took no part in the match yields null
					// and is skipped.
					if (matchedText == null) {
						continue;
					}
					if (log.isDebugEnabled()) {
						log.debug("...matched [%s]", new Object[]{matchedText});
					}
					// figure out where this matched text falls within the line
					// The position comes from the matcher, so it is the occurrence actually captured.
					int startIndex = m.start(i);
					// endIndex is exclusive: start 4 plus length 2 gives 6, the same value as
					// m.end(i).
					int endIndex = startIndex + matchedText.length();
					MatchType match = GenUtils.createMatch();
					match.setPatternTokenId(key);
					match.setStartIndex(startIndex);
					match.setEndIndex(endIndex);
					patternBuild.getMatchList().add(match);
				}
			}
		}

		return patternBuild;
	}

	public static void main(String[] args) {
		try {
			PatternEngine pb = new PatternEngine();
			pb.init(new File("etc/patterns.xml"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
