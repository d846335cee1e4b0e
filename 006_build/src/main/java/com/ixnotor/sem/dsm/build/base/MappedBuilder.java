package com.ixnotor.sem.dsm.build.base;

/** a mapped builder is defined as an IEventBuilder and the key the builder belongs to
 */
public class MappedBuilder {
	private String key;
	private boolean invertCheck = false;
	private IEventBuilder builder;
	
    public MappedBuilder (String key, boolean invertCheck, IEventBuilder builder) {
    	this.key = key;
    	this.invertCheck = invertCheck;
    	this.builder = builder;
	}

	public String getKey() {
		return key;
	}

	public boolean isInvertCheck() {
		return invertCheck;
	}
	
	public IEventBuilder getBuilder() {
		return builder;
	}
	
    /**
     * Inverted means run for every key except this one; otherwise an empty key runs for all keys,
     * else only an exact match.
     */
    public boolean checkDoBuild (String key) {
    	if (invertCheck) {
    		return !this.key.equals(key);
    	} else {
    		return this.key.equals("") || this.key.equals(key);
    	}
    }
}
