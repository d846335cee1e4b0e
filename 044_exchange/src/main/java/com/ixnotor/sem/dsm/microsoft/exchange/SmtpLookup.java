/*
 * Holds the two fixed vocabularies that populateCommand uses to name SMTP log lines. These are
 * three-digit reply codes matched at the start of the data field and command names matched
 * anywhere in it.
 */
package com.ixnotor.sem.dsm.microsoft.exchange;

public class SmtpLookup {

    /**
     * Each constant carries its numeric reply code, and populateCommand turns it into text for
     * both matching and the subkey.
     */
    public static enum EventCode {
        Code200(200),
        Code211(211),
        Code214(214),
        Code220(220),
        Code221(221),
        Code250(250),
        Code251(251),
        Code354(354),
        Code421(421),
        Code450(450),
        Code451(451),
        Code452(452),
        Code500(500),
        Code501(501),
        Code502(502),
        Code503(503),
        Code504(504),
        Code521(521),
        Code530(530),
        Code550(550),
        Code551(551),
        Code552(552),
        Code553(553),
        Code554(554);

        private long value;

        public long getValue() {
            return value;
        }

        private EventCode(long value) {
            this.value = value;
        }

    }

    /**
     * Prints every command string a reply code can produce, from SMTP::200 to SMTP::554.
     */
    public static void main(String[] args) {
        for (EventCode code : EventCode.values()) {
            System.out.println("SMTP::" + code.getValue());
        }
    }

    /**
     * Declaration order matters, because populateCommand takes the first name found in the data
     * text.
     */
    public static enum Command {
        ATRN,
        CHUNKING,
        DATA,
        DSN,
        EHLO,
        ETRN,
        EXPN,
        HELO,
        HELP,
        MAIL,
        MAIL_FROM,
        NOOP,
        PIPELINING,
        QUIT,
        RCPT,
        RCPT_TO,
        RSET,
        SAML,
        SEND,
        SIZE,
        SOML,
        TURN,
        VRFY,;
    }

}
