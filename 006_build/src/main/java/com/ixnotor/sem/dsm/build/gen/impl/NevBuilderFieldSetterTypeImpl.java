/*
 * Maps a field setter's three optional XML attributes, field-name, capture-data and capture-group,
 * to and from Java fields. Reading goes through the inner Unmarshaller, a state machine that tries
 * the attributes in that fixed order, writes the outer object's fields directly, and hands control
 * back to its parent once all three have been tried. Writing goes through serializeAttributes,
 * which emits each attribute only when it holds a value; the element has no body or namespace URIs
 * of its own. The has_CaptureGroup flag is read by serialization and set by both setCaptureGroup
 * and parsing, so any new way of filling _CaptureGroup must set it too.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.NevBuilderFieldSetterType;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingContext;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.UnmarshallingEventHandler;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.Util;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.ValidatableObject;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializable;
import com.ixnotor.sem.dsm.build.gen.impl.runtime.XMLSerializer;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Binding for the field setter type, carried in the field-name, capture-data and capture-group attributes.
 */
public class NevBuilderFieldSetterTypeImpl implements NevBuilderFieldSetterType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{
    /**
     * Both strings stay null until a setter or the unmarshaller fills them, and a null value makes
     * serializeAttributes leave that attribute out.
     */
    protected String _CaptureData;
    protected String _FieldName;
    protected boolean has_CaptureGroup;        // Set once _CaptureGroup holds a value, since the primitive cannot be null
    /**
     * Defaults to 0 when absent, so getCaptureGroup alone cannot tell a missing attribute from a
     * literal 0.
     */
    protected int _CaptureGroup;

    public static final Class version = JAXBVersion.class;

    /**
     * Static, so one grammar is shared by every instance once createRawValidator has built it.
     */
    private static Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS()
    {
        return NevBuilderFieldSetterType.class;
    }

    public String getCaptureData()
    {
        return _CaptureData;
    }

    public void setCaptureData( String value )
    {
        _CaptureData = value;
    }

    public String getFieldName()
    {
        return _FieldName;
    }

    public void setFieldName( String value )
    {
        _FieldName = value;
    }

    public int getCaptureGroup()
    {
        return _CaptureGroup;
    }

    /**
     * Because the flag is set here, even setCaptureGroup(0) causes capture-group="0" to be
     * written, while a never-set group writes nothing.
     */
    public void setCaptureGroup( int value )
    {
        _CaptureGroup = value;
        has_CaptureGroup = true;
    }

    /**
     * Each call returns a fresh handler in state 0, bound to this object, so parsed values land in
     * this instance's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context )
    {
        return new NevBuilderFieldSetterTypeImpl.Unmarshaller( context );
    }

    /**
     * Left empty because all of this type's data lives in attributes.
     */
    public void serializeBody( XMLSerializer context )
            throws SAXException
    {

    }

    /**
     * Writes field-name, then capture-data, then capture-group. For example, field name "id", null
     * capture data and capture group set to 2 give field-name="id" capture-group="2". A conversion
     * failure is passed to Util.handlePrintConversionException and endAttribute still runs, so the
     * attribute is always closed.
     */
    public void serializeAttributes( XMLSerializer context )
            throws SAXException
    {
        if ( _FieldName != null )
        {
            context.startAttribute( "", "field-name" );
            try
            {
                context.text( _FieldName, "FieldName" );
            }

            catch ( Exception e )
            {
                Util.handlePrintConversionException( this, e, context );
            }

            context.endAttribute();
        }

        if ( _CaptureData != null )
        {
            context.startAttribute( "", "capture-data" );
            try
            {
                context.text( _CaptureData, "CaptureData" );
            }

            catch ( Exception e )
            {
                Util.handlePrintConversionException( this, e, context );
            }

            context.endAttribute();
        }
        if ( has_CaptureGroup )
        {
            context.startAttribute( "", "capture-group" );
            try
            {
                // printInt gives the lexical form of the int, for example -5 becomes "-5".
                context.text( DatatypeConverter.printInt( _CaptureGroup ), "CaptureGroup" );
            }

            catch ( Exception e )
            {
                Util.handlePrintConversionException( this, e, context );
            }

            context.endAttribute();
        }

    }

    /**
     * Nothing to declare, since every attribute written above uses the empty namespace.
     */
    public void serializeURIs( XMLSerializer context )
            throws SAXException
    {

    }

    public Class getPrimaryInterface()
    {
        return NevBuilderFieldSetterType.class;
    }

    /**
     * The grammar is built on the first call and reused afterwards; each call wraps it in a new
     * REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator()
    {
        if ( schemaFragment == null )
            schemaFragment = SchemaDeserializer.deserialize( "" );

        return new REDocumentDeclaration( schemaFragment );
    }

    /**
     * States 0, 3 and 6 look for field-name, capture-data and capture-group; 1, 4 and 7 wait for
     * that attribute's text; 2, 5 and 8 wait for its end; 9 means all three are done and events go
     * back to the parent.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {
        public Unmarshaller( UnmarshallingContext context )
        {
            super( context, "----------" );
        }

        /**
         * Lets a caller resume partway through; for example startState 3 skips the field-name
         * lookup and begins with capture-data.
         */
        protected Unmarshaller( UnmarshallingContext context, int startState )
        {
            this( context );
            state = startState;
        }

        /**
         * The object being filled is the enclosing instance, not a new one.
         */
        public Object owner()
        {
            return NevBuilderFieldSetterTypeImpl.this;
        }

        /**
         * The continue statements let one event walk through several states. For example, with
         * field-name="x" and capture-group=" 3 " present: state 0 stores "x" and moves to 3,
         * capture-data is absent so 3 moves to 6, 6 parses 3 and moves to 9, and 9 passes the
         * element event to the parent.
         */
        public void enterElement( String ___uri, String ___local, String ___qname, Attributes __atts )
                throws SAXException
        {
            int attIdx;
            String v;
            while ( true )
            {
                switch ( state )
                {
                    case 9:
                    {
                        // All attributes have been tried, so this element event belongs to the
                        // parent handler.
                        revertToParentFromEnterElement( ___uri, ___local, ___qname, __atts );
                        return;
                    }
                    case 0:
                    {
                        // getAttribute returns a negative index when the attribute is absent; the
                        // state then advances without touching the field, which keeps any earlier
                        // value.
                        attIdx = context.getAttribute( "", "field-name" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatFieldName( v );
                            state = 3;
                            continue;
                        }
                        else
                        {
                            state = 3;
                            continue;
                        }
                    }
                    case 3:
                    {
                        attIdx = context.getAttribute( "", "capture-data" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatCaptureData( v );
                            state = 6;
                            continue;
                        }
                        else
                        {
                            state = 6;
                            continue;
                        }
                    }
                    case 6:
                    {
                        attIdx = context.getAttribute( "", "capture-group" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatCaptureGroup( v );
                            state = 9;
                            continue;
                        }
                        else
                        {
                            state = 9;
                            continue;
                        }
                    }
                }
                // Reached only from states 1, 2, 4, 5, 7 and 8, midway through an attribute, where
                // the base class handles the event.
                super.enterElement( ___uri, ___local, ___qname, __atts );
                return;
            }
        }

        /**
         * Runs the same sweep as enterElement so that an element ending right after it starts
         * still has its attributes read before the parent takes over.
         */
        public void leaveElement( String ___uri, String ___local, String ___qname )
                throws SAXException
        {
            int attIdx;
            String v;
            while ( true )
            {
                switch ( state )
                {
                    case 9:
                    {
                        revertToParentFromLeaveElement( ___uri, ___local, ___qname );
                        return;
                    }
                    case 0:
                    {
                        attIdx = context.getAttribute( "", "field-name" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatFieldName( v );
                            state = 3;
                            continue;
                        }
                        else
                        {
                            state = 3;
                            continue;
                        }
                    }
                    case 3:
                    {
                        attIdx = context.getAttribute( "", "capture-data" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatCaptureData( v );
                            state = 6;
                            continue;
                        }
                        else
                        {
                            state = 6;
                            continue;
                        }
                    }
                    case 6:
                    {
                        attIdx = context.getAttribute( "", "capture-group" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatCaptureGroup( v );
                            state = 9;
                            continue;
                        }
                        else
                        {
                            state = 9;
                            continue;
                        }
                    }
                }
                super.leaveElement( ___uri, ___local, ___qname );
                return;
            }
        }

        /**
         * Handles attributes arriving as separate events. A matching name moves to the waiting
         * state and returns; a non-matching name skips forward, so capture-group arriving in state
         * 0 goes 0 to 3 to 6 to 7. Attributes must come in the order field-name, capture-data,
         * capture-group, since an earlier one arriving after a later one finds the machine past
         * its state.
         */
        public void enterAttribute( String ___uri, String ___local, String ___qname )
                throws SAXException
        {
            while ( true )
            {
                switch ( state )
                {
                    case 9:
                    {
                        revertToParentFromEnterAttribute( ___uri, ___local, ___qname );
                        return;
                    }
                    case 0:
                    {
                        // Compares by reference, so the names passed in must be the very String
                        // instances of these literals, for example interned ones.
                        if ( ( ___local == "field-name" ) && ( ___uri == "" ) )
                        {
                            state = 1;
                            return;
                        }
                        state = 3;
                        continue;
                    }
                    case 3:
                    {
                        if ( ( ___local == "capture-data" ) && ( ___uri == "" ) )
                        {
                            state = 4;
                            return;
                        }
                        state = 6;
                        continue;
                    }
                    case 6:
                    {
                        if ( ( ___local == "capture-group" ) && ( ___uri == "" ) )
                        {
                            state = 7;
                            return;
                        }
                        state = 9;
                        continue;
                    }
                }
                super.enterAttribute( ___uri, ___local, ___qname );
                return;
            }
        }

        /**
         * Besides the sweep shared with the other events, closes an attribute opened by
         * enterAttribute: states 2, 5 and 8 advance only when the ending name matches the
         * attribute just read.
         */
        public void leaveAttribute( String ___uri, String ___local, String ___qname )
                throws SAXException
        {
            int attIdx;
            String v;
            while ( true )
            {
                switch ( state )
                {
                    case 9:
                    {
                        revertToParentFromLeaveAttribute( ___uri, ___local, ___qname );
                        return;
                    }
                    case 0:
                    {
                        attIdx = context.getAttribute( "", "field-name" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatFieldName( v );
                            state = 3;
                            continue;
                        }
                        else
                        {
                            state = 3;
                            continue;
                        }
                    }
                    case 3:
                    {
                        attIdx = context.getAttribute( "", "capture-data" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatCaptureData( v );
                            state = 6;
                            continue;
                        }
                        else
                        {
                            state = 6;
                            continue;
                        }
                    }
                    case 6:
                    {
                        attIdx = context.getAttribute( "", "capture-group" );
                        if ( attIdx >= 0 )
                        {
                            v = context.eatAttribute( attIdx );
                            eatCaptureGroup( v );
                            state = 9;
                            continue;
                        }
                        else
                        {
                            state = 9;
                            continue;
                        }
                    }
                    case 2:
                    {
                        if ( ( ___local == "field-name" ) && ( ___uri == "" ) )
                        {
                            state = 3;
                            return;
                        }
                        // A mismatched attribute end leaves the state unchanged and falls through
                        // to the base class below.
                        break;
                    }
                    case 5:
                    {
                        if ( ( ___local == "capture-data" ) && ( ___uri == "" ) )
                        {
                            state = 6;
                            return;
                        }
                        break;
                    }
                    case 8:
                    {
                        if ( ( ___local == "capture-group" ) && ( ___uri == "" ) )
                        {
                            state = 9;
                            return;
                        }
                        break;
                    }
                }
                break;
            }
            super.leaveAttribute( ___uri, ___local, ___qname );
        }

        /**
         * Text in states 1, 4 and 7 is the value of the attribute just entered; in states 0, 3 and
         * 6 the attribute sweep runs first and the text then reaches state 9 and the parent.
         */
        public void handleText( String value )
                throws SAXException
        {
            try
            {
                int attIdx;
                String v;
                while ( true )
                {
                    switch ( state )
                    {
                        case 9:
                        {
                            revertToParentFromText( value );
                            return;
                        }
                        case 0:
                        {
                            attIdx = context.getAttribute( "", "field-name" );
                            if ( attIdx >= 0 )
                            {
                                v = context.eatAttribute( attIdx );
                                eatFieldName( v );
                                state = 3;
                                continue;
                            }
                            else
                            {
                                state = 3;
                                continue;
                            }
                        }
                        case 3:
                        {
                            attIdx = context.getAttribute( "", "capture-data" );
                            if ( attIdx >= 0 )
                            {
                                v = context.eatAttribute( attIdx );
                                eatCaptureData( v );
                                state = 6;
                                continue;
                            }
                            else
                            {
                                state = 6;
                                continue;
                            }
                        }
                        case 6:
                        {
                            attIdx = context.getAttribute( "", "capture-group" );
                            if ( attIdx >= 0 )
                            {
                                v = context.eatAttribute( attIdx );
                                eatCaptureGroup( v );
                                state = 9;
                                continue;
                            }
                            else
                            {
                                state = 9;
                                continue;
                            }
                        }
                        case 1:
                        {
                            // Moves to state 2, where only the matching leaveAttribute can take
                            // the machine on to capture-data.
                            eatFieldName( value );
                            state = 2;
                            return;
                        }
                        case 4:
                        {
                            eatCaptureData( value );
                            state = 5;
                            return;
                        }
                        case 7:
                        {
                            eatCaptureGroup( value );
                            state = 8;
                            return;
                        }
                    }
                    break;
                }
            }

            catch ( RuntimeException e )
            {
                // Runtime failures while handling text are reported through
                // handleUnexpectedTextException instead of escaping this method.
                handleUnexpectedTextException( value, e );
            }

        }

        /**
         * Stores the value exactly as received, with no whitespace processing, so "  a b " is kept
         * with its spaces.
         */
        private void eatFieldName( String value )
                throws SAXException
        {
            try
            {
                _FieldName = value;
            }

            catch ( Exception e )
            {
                handleParseConversionException( e );
            }
        }

        /**
         * Like the field name, the capture data is stored as received without trimming or
         * collapsing.
         */
        private void eatCaptureData( String value )
                throws SAXException
        {
            try
            {
                _CaptureData = value;
            }

            catch ( Exception e )
            {
                handleParseConversionException( e );
            }
        }

        private void eatCaptureGroup( String value )
                throws SAXException
        {
            try
            {
                // Whitespace is collapsed before parsing, so " 12 " becomes "12" and then 12,
                // while "abc" makes the conversion throw and goes to
                // handleParseConversionException.
                _CaptureGroup = DatatypeConverter.parseInt( WhiteSpaceProcessor.collapse( value ) );
                // Set only after a successful parse, so on a failed conversion the earlier value
                // and flag stay as they were.
                has_CaptureGroup = true;
            }

            catch ( Exception e )
            {
                handleParseConversionException( e );
            }
        }

    }

}
