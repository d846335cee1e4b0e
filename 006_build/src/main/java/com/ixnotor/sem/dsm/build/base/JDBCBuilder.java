package com.ixnotor.sem.dsm.build.base;

import java.util.HashMap;
import java.util.Map;

public class JDBCBuilder extends NvpBuilder {


    private static final char VALUE_WRAP = '"';
    /**
     * The separator is colon, space, double quote. Example: a: "1" b: "2" yields {a=1, b=2}.
     */
    private static final String PAIR_SEP = ": "+VALUE_WRAP;




    /**
     * default constructor
     *
     * @param data
     */
    public JDBCBuilder(NvpBuilderData data) {
        super(data);
    }


    /**
     * Hand-rolled parsing of name: "value" pairs, avoiding the regex engine.
     *
     * Returns the result in a map, or null if parsing fails
     * @param str
     * @return
     */
    @Override
    protected Map<String,String> parseNVPPayload(String str){
        Map<String,String> fields = new HashMap<String, String>();
        int i = 0, nameStart = 0;
        try {
            while(i < str.length()) {
                // With a: "1" b: "2", the first pass finds nameEnd 1, valStart 4 and closing quote
                // 5. That gives a=1, after which nameStart moves to 7, the 'b'.
                int nameEnd = str.indexOf(PAIR_SEP, i);
                // if its less than zero theres no pair concluding pair separator so we can
                // call it quits
                if(nameEnd <= -1) return fields;
                int valStart = nameEnd + PAIR_SEP.length();
                // start stepping past the opening quote
                i = valStart;
                // the value runs up to the next quote
                i = str.indexOf(VALUE_WRAP, i);
                // we might have run off the end of the string?
                i = i < 0 ? str.length() : i;
                String name = str.substring(nameStart, nameEnd);
                String value = str.substring(valStart, i);
                // A repeated name keeps its last value.
                fields.put(name, value);
                // next field... skip the closing quote and the following separator character
                nameStart = i + 2;
                i++;
            }

        }
        catch (Exception e) {
            // Any exception discards the pairs already read, and the caller gets null.
            fields = null;
        }
        return fields;

    }
}
