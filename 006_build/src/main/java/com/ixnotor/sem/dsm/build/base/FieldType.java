/*
 * Maps a declared field type to the parser that turns its string value into the matching boxed
 * object, so a caller can pick the conversion at run time from the enum constant.
 */
package com.ixnotor.sem.dsm.build.base;

public enum FieldType {

    Boolean {
        @Override
        public Object castToObject(String s) {
            // Names are fully qualified because inside this enum an unqualified Boolean, Integer
            // and so on in an expression resolve to its own constants. Boolean never throws; the
            // numeric parsers throw NumberFormatException.
            return java.lang.Boolean.parseBoolean(s);
        }
    },
    String {
        @Override
        public Object castToObject(String s) {
            return s;
        }
    },
    Byte {
        @Override
        public Object castToObject(String s) {
            return java.lang.Byte.valueOf(s);
        }
    },
    Short {
        @Override
        public Object castToObject(String s) {
            return java.lang.Short.parseShort(s);
        }
    },
    Integer {
        @Override
        public Object castToObject(String s) {
            return java.lang.Integer.parseInt(s);
        }
    },
    Long {
        @Override
        public Object castToObject(String s) {
            return java.lang.Long.parseLong(s);
        }
    },
    Float {
        @Override
        public Object castToObject(String s) {
            return java.lang.Float.parseFloat(s);
        }
    },
    Double {
        @Override
        public Object castToObject(String s) {
            return java.lang.Double.parseDouble(s);
        }
    };

    public abstract Object castToObject(String s);

}
