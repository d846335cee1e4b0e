/*
 * Holds one pattern definition read from or written to XML through the JAXB runtime classes: an
 * `id` and optional `type` attribute, optional `regex`, `field-sep` and `pair-sep` text, and four
 * repeating children (`nev-builder-field` and `unittest-data` objects, `flag` objects,
 * `identity-group` strings). Callers read and change it through the getters, setters and live list
 * getters. `serializeAttributes` and `serializeBody` turn the fields back into SAX-style
 * serializer calls. The inner `Unmarshaller` fills the same protected fields from parse events by
 * walking a numbered state machine that only moves forward through the content model. Because of
 * that, the element order written by `serializeBody` has to match the order the `Unmarshaller`
 * expects for a written object to be read back.
 */
package com.ixnotor.sem.dsm.build.gen.impl;

import com.ixnotor.sem.dsm.build.gen.PatternType;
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
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Besides the bound `PatternType` interface, it implements the runtime contracts for creating an
 * unmarshalling handler, serializing itself in three phases (URIs, attributes, body) and supplying
 * a validator.
 */
public class PatternTypeImpl implements PatternType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

  /**
   * Text of the `pair-sep` element; null means the element is absent, and `serializeBody` then
   * writes nothing for it.
   */
  protected String _PairSep;
  /**
   * Text of the `field-sep` element; null means absent, so `serializeBody` skips it.
   */
  protected String _FieldSep;
  /**
   * Text of the `regex` element; null means absent. It is filled by `eatText4` when the
   * `Unmarshaller` sees text in state 7.
   */
  protected String _Regex;
  /**
   * Holds the `FlagTypeImpl` objects the `Unmarshaller` spawns from `flag` elements.
   * `serializeBody` casts each entry to `JAXBObject`, so entries added by callers must implement
   * it.
   */
  protected ListImpl _FlagList;
  /**
   * Raw value of the `type` attribute. Null means the attribute was not given: `getType` then
   * reports a default, but `serializeAttributes` writes no `type` attribute, so the default is
   * never written out.
   */
  protected String _Type;
  /**
   * Value of the `id` attribute. `serializeAttributes` writes this attribute on every call, and
   * the `Unmarshaller` breaks to its superclass in state 0 when no `id` is pending.
   */
  protected String _Id;
  /**
   * Holds `NevBuilderFieldSetterTypeImpl` children spawned in state 16; serialized in list order
   * as `nev-builder-field` elements.
   */
  protected ListImpl _NevBuilderFieldList;
  /**
   * Holds `UnittestDataTypeImpl` children spawned from a `data` element inside each
   * `unittest-data` wrapper.
   */
  protected ListImpl _UnittestDataList;
  /**
   * Plain strings, one per `identity-group` element, appended by `eatText6` and written back as
   * element text after a cast to `String`.
   */
  protected ListImpl _IdentityGroupList;
  public final static Class version = (JAXBVersion.class);
  /**
   * Grammar shared by all instances; it is built on the first `createRawValidator` call and reused
   * after that.
   */
  private static Grammar schemaFragment;

  /**
   * Returns the same class as `getPrimaryInterface`.
   */
  private final static Class PRIMARY_INTERFACE_CLASS() {
    return (PatternType.class);
  }

  /**
   * All four lists start empty and non-null, so the list getters never return null and the
   * serialize methods can call `size()` without null checks.
   */
  public PatternTypeImpl() {
    _FlagList = new ListImpl(new ArrayList());
    _NevBuilderFieldList = new ListImpl(new ArrayList());
    _UnittestDataList = new ListImpl(new ArrayList());
    _IdentityGroupList = new ListImpl(new ArrayList());
  }

  public String getPairSep() {
    return _PairSep;
  }

  public void setPairSep(String value) {
    _PairSep = value;
  }

  public String getFieldSep() {
    return _FieldSep;
  }

  public void setFieldSep(String value) {
    _FieldSep = value;
  }

  public String getRegex() {
    return _Regex;
  }

  public void setRegex(String value) {
    _Regex = value;
  }

  /**
   * Returns the field itself rather than a copy, so adding to or removing from the returned list
   * changes what `serializeBody` writes.
   */
  public List getFlagList() {
    return _FlagList;
  }

  /**
   * When no `type` was set or parsed, the literal default is returned. Setting null through
   * `setType` brings the default back.
   */
  public String getType() {
    if (_Type == null) {
      return "AdaptivePattern";
    } else {
      return _Type;
    }
  }

  public void setType(String value) {
    _Type = value;
  }

  public String getId() {
    return _Id;
  }

  public void setId(String value) {
    _Id = value;
  }

  /**
   * Live list; entries must be `JAXBObject`s for `serializeBody`.
   */
  public List getNevBuilderFieldList() {
    return _NevBuilderFieldList;
  }

  public List getUnittestDataList() {
    return _UnittestDataList;
  }

  /**
   * Live list of strings; a non-String entry makes the cast in `serializeBody` throw, and that
   * exception goes to `Util.handlePrintConversionException`.
   */
  public List getIdentityGroupList() {
    return _IdentityGroupList;
  }

  /**
   * Each call returns a fresh handler bound to this instance, so parsed values are stored directly
   * in this object's fields.
   */
  public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
    return new PatternTypeImpl.Unmarshaller(context);
  }

  /**
   * Writes the child content in a fixed order: `regex`, `field-sep`, `pair-sep`, every
   * `nev-builder-field`, every `unittest-data`, every `flag`, then every `identity-group`. This
   * order matches the forward-only states 6 through 27 of the `Unmarshaller`.
   */
  public void serializeBody(XMLSerializer context)
    throws SAXException
  {
    // Each list length is read once up front, so each loop covers exactly the entries present when
    // serialization starts.
    int idx = 0;
    int len = _FlagList.size();
    int idx_a = 0;
    int len_a = _NevBuilderFieldList.size();
    int idx_b = 0;
    int len_b = _UnittestDataList.size();
    int idx_c = 0;
    int len_c = _IdentityGroupList.size();
    // Each single-valued element is opened, has its namespace and attribute phases closed with no
    // content, gets its text, and is closed. Conversion failures go to
    // `Util.handlePrintConversionException` instead of escaping.
    if ( _Regex != null ) {
      context.startElement("", "regex");
      context.endNamespaceDecls();
      context.endAttributes();
      try {
        context.text(((String) _Regex), "Regex");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endElement();
    }
    if ( _FieldSep != null ) {
      context.startElement("", "field-sep");
      context.endNamespaceDecls();
      context.endAttributes();
      try {
        context.text(((String) _FieldSep), "FieldSep");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endElement();
    }
    if ( _PairSep != null ) {
      context.startElement("", "pair-sep");
      context.endNamespaceDecls();
      context.endAttributes();
      try {
        context.text(((String) _PairSep), "");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endElement();
    }
    // Each child object writes its URIs, then its attributes, then its body inside one
    // `nev-builder-field` element. The first two lookups use throwaway copies of the index, so
    // only the third `get` advances `idx_a`. Example: with two entries, `idx_a` goes from 0 to 1
    // to 2 and the loop stops when it equals `len_a`, which is 2.
    while (idx_a != len_a) {
      context.startElement("", "nev-builder-field");
      int idx_a_ = idx_a;
      context.childAsURIs(((JAXBObject) _NevBuilderFieldList.get(idx_a_++)), "NevBuilderFieldList");
      context.endNamespaceDecls();
      int idx_a__ = idx_a;
      context.childAsAttributes(((JAXBObject) _NevBuilderFieldList.get(idx_a__++)), "NevBuilderFieldList");
      context.endAttributes();
      context.childAsBody(((JAXBObject) _NevBuilderFieldList.get(idx_a++)), "NevBuilderFieldList");
      context.endElement();
    }
    // Same three-phase pattern for `unittest-data` wrappers. The wrapped `UnittestDataTypeImpl`
    // writes its own inner content.
    while (idx_b != len_b) {
      context.startElement("", "unittest-data");
      int idx_b_ = idx_b;
      context.childAsURIs(((JAXBObject) _UnittestDataList.get(idx_b_++)), "UnittestDataList");
      context.endNamespaceDecls();
      int idx_b__ = idx_b;
      context.childAsAttributes(((JAXBObject) _UnittestDataList.get(idx_b__++)), "UnittestDataList");
      context.endAttributes();
      context.childAsBody(((JAXBObject) _UnittestDataList.get(idx_b++)), "UnittestDataList");
      context.endElement();
    }
    // Flags are written after the unit-test data even though `_FlagList` is declared first,
    // because the `Unmarshaller` accepts `flag` only from state 21 onward.
    while (idx != len) {
      context.startElement("", "flag");
      int idx_ = idx;
      context.childAsURIs(((JAXBObject) _FlagList.get(idx_++)), "FlagList");
      context.endNamespaceDecls();
      int idx__ = idx;
      context.childAsAttributes(((JAXBObject) _FlagList.get(idx__++)), "FlagList");
      context.endAttributes();
      context.childAsBody(((JAXBObject) _FlagList.get(idx++)), "FlagList");
      context.endElement();
    }
    // Identity groups are text-only elements, so no child URI or attribute phases are needed. The
    // throwaway index copies advance nothing that is used later.
    while (idx_c != len_c) {
      context.startElement("", "identity-group");
      int idx_c_ = idx_c;
      try {
        idx_c_++;
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endNamespaceDecls();
      int idx_c__ = idx_c;
      try {
        idx_c__++;
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endAttributes();
      try {
        context.text(((String) _IdentityGroupList.get(idx_c++)), "IdentityGroupList");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endElement();
    }
  }

  /**
   * Writes this element's own attributes: `id` on every call, `type` only when explicitly set. The
   * list loops emit nothing because child attributes are written inside their own elements by
   * `childAsAttributes` in `serializeBody`.
   */
  public void serializeAttributes(XMLSerializer context)
    throws SAXException
  {
    int idx = 0;
    int len = _FlagList.size();
    int idx_a = 0;
    int len_a = _NevBuilderFieldList.size();
    int idx_b = 0;
    int len_b = _UnittestDataList.size();
    int idx_c = 0;
    int len_c = _IdentityGroupList.size();
    context.startAttribute("", "id");
    try {
      context.text(((String) _Id), "");
    } catch (Exception e) {
      Util.handlePrintConversionException(this, e, context);
    }
    context.endAttribute();
    if ( _Type != null ) {
      context.startAttribute("", "type");
      try {
        context.text(((String) _Type), "Type");
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
      context.endAttribute();
    }
    while (idx_a != len_a) {
      idx_a++;
    }
    while (idx_b != len_b) {
      idx_b++;
    }
    while (idx != len) {
      idx++;
    }
    while (idx_c != len_c) {
      try {
        idx_c++;
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
    }
  }

  /**
   * Declares no namespace URIs of its own. Every name this class writes uses the empty namespace
   * URI, and the loops only step through the lists without output.
   */
  public void serializeURIs(XMLSerializer context)
    throws SAXException
  {
    int idx = 0;
    int len = _FlagList.size();
    int idx_a = 0;
    int len_a = _NevBuilderFieldList.size();
    int idx_b = 0;
    int len_b = _UnittestDataList.size();
    int idx_c = 0;
    int len_c = _IdentityGroupList.size();
    while (idx_a != len_a) {
      idx_a++;
    }
    while (idx_b != len_b) {
      idx_b++;
    }
    while (idx != len) {
      idx++;
    }
    while (idx_c != len_c) {
      try {
        idx_c++;
      } catch (Exception e) {
        Util.handlePrintConversionException(this, e, context);
      }
    }
  }

  public Class getPrimaryInterface() {
    return (PatternType.class);
  }

  /**
   * Builds the grammar on the first call only and caches it in the static field. Each call then
   * wraps the shared grammar in a new `REDocumentDeclaration`.
   */
  public DocumentDeclaration createRawValidator() {
    if ( schemaFragment == null ) {
      schemaFragment = SchemaDeserializer.deserialize((""));
    }
    return new REDocumentDeclaration(schemaFragment);
  }

  // SAX-driven state machine; each state marks a position in the pattern's content model.
  public class Unmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
  {


    /**
     * Binds the handler to the parsing context shared with child handlers; all state checks below
     * read and update the inherited `state` field.
     */
    public Unmarshaller(UnmarshallingContext context) {
      super(context, "----------------------------");
    }

    /**
     * Lets a handler begin at a chosen state instead of the one the superclass sets up.
     */
    protected Unmarshaller(UnmarshallingContext context, int startState) {
      this(context);
      state = startState;
    }

    /**
     * The object being filled is the enclosing `PatternTypeImpl`, whose fields the `eatText`
     * methods assign.
     */
    public Object owner() {
      return (PatternTypeImpl.this);
    }

    /**
     * Start tags drive most transitions. `continue` means the current state cannot use the event
     * and the next state retries it. `return` means the event was consumed. `break` hands it to
     * the superclass. Example: if the first child is `nev-builder-field`, states 6, 9 and 12 each
     * pass it on, and state 15 matches it and moves to 16.
     */
    public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
      throws SAXException
    {
      while (true) {
        int attIdx;
        switch (state) {
          case  0 :
            // Attributes of this element were pushed before this handler saw events, so `id` is
            // taken from there. If no `id` is pending, the event goes to the superclass instead of
            // advancing.
            attIdx = context.getAttribute("", "id");
            if (attIdx >= 0) {
              String v = context.eatAttribute(attIdx);
              eatText2(v);
              state = 3;
              continue;
            }
            break;
          // The `type` attribute is optional: state 3 moves to 6 whether or not it is present.
          case  3 :
            attIdx = context.getAttribute("", "type");
            if (attIdx >= 0) {
              String v = context.eatAttribute(attIdx);
              eatText1(v);
              state = 6;
              continue;
            }
            state = 6;
            continue;
          case  6 :
            // Names are compared with `==`, so a match depends on the context passing the same
            // String instances as these interned literals.
            if (("regex" == ___local)&&("" == ___uri)) {
              // Text-only elements push their attributes with `true`; elements that hold a child
              // object push with `false`. The state then waits for the text or the child's first
              // event.
              context.pushAttributes(__atts, true);
              state = 7;
              return ;
            }
            state = 9;
            continue;
          case  9 :
            if (("field-sep" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 10;
              return ;
            }
            state = 12;
            continue;
          case  12 :
            if (("pair-sep" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 13;
              return ;
            }
            state = 15;
            continue;
          case  15 :
            if (("nev-builder-field" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 16;
              return ;
            }
            state = 18;
            continue;
          // Inside `nev-builder-field`, a pending `field-name`, `capture-data` or `capture-group`
          // attribute is consumed first, and the same start tag is then forwarded to whatever
          // handler the context reports as current.
          case  16 :
            attIdx = context.getAttribute("", "field-name");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
              return ;
            }
            attIdx = context.getAttribute("", "capture-data");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
              return ;
            }
            attIdx = context.getAttribute("", "capture-group");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
              return ;
            }
            // With no such attribute pending, a child object is spawned from this event and added
            // to the list. 17 is the state in which `leaveElement` waits for the closing
            // `nev-builder-field` tag.
            _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromEnterElement((NevBuilderFieldSetterTypeImpl.class), 17, ___uri, ___local, ___qname, __atts)));
            return ;
          // After one `nev-builder-field`, another one loops back to state 16, a `unittest-data`
          // moves on to 19, and anything else skips ahead to 21.
          case  18 :
            if (("nev-builder-field" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 16;
              return ;
            }
            if (("unittest-data" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 19;
              return ;
            }
            state = 21;
            continue;
          // A `unittest-data` wrapper accepts only a `data` child. Once it is spawned, the state
          // is 20, which `enterElement` does not handle, so a second `data` in the same wrapper
          // goes to the superclass.
          case  19 :
            if (("data" == ___local)&&("" == ___uri)) {
              _UnittestDataList.add(((UnittestDataTypeImpl) spawnChildFromEnterElement((UnittestDataTypeImpl.class), 20, ___uri, ___local, ___qname, __atts)));
              return ;
            }
            break;
          // Unit-test data may repeat; a `flag` moves to 22 and anything else skips the flag
          // section.
          case  21 :
            if (("unittest-data" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 19;
              return ;
            }
            if (("flag" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 22;
              return ;
            }
            state = 24;
            continue;
          // A `flag` needs a pending `value` or `name` attribute. Consuming it lets the flag child
          // be spawned in `enterAttribute`, and the start tag is then passed on. With neither
          // attribute, the event goes to the superclass.
          case  22 :
            attIdx = context.getAttribute("", "value");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
              return ;
            }
            attIdx = context.getAttribute("", "name");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
              return ;
            }
            break;
          // Flags may repeat. `identity-group` enters text state 25; anything else moves to the
          // final state 27.
          case  24 :
            if (("flag" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, false);
              state = 22;
              return ;
            }
            if (("identity-group" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 25;
              return ;
            }
            state = 27;
            continue;
          // State 27 is the end of this object's content model. Any element other than another
          // `identity-group` is handed back to the parent handler, which ends the unmarshalling of
          // this pattern.
          case  27 :
            if (("identity-group" == ___local)&&("" == ___uri)) {
              context.pushAttributes(__atts, true);
              state = 25;
              return ;
            }
            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
            return ;
          default:
            break;
        }
        super.enterElement(___uri, ___local, ___qname, __atts);
        return ;
      }
    }

    /**
     * `eatText1` stores `type`, `eatText2` stores `id`, `eatText3` `field-sep`, `eatText4`
     * `regex`, `eatText5` `pair-sep`, and `eatText6` appends an identity group. Each keeps the raw
     * string without conversion.
     */
    private void eatText1(String value)
      throws SAXException
    {
      try {
        _Type = value;
      } catch (Exception e) {
        handleParseConversionException(e);
      }
    }

    private void eatText2(String value)
      throws SAXException
    {
      try {
        _Id = value;
      } catch (Exception e) {
        handleParseConversionException(e);
      }
    }

    /**
     * End tags close text or child elements from the "after content" states 8, 11, 14, 17, 20, 23
     * and 26, each popping the attributes pushed at the matching start tag. Example: for
     * `<regex>abc</regex>`, the start tag moves 6 to 7, the text stores "abc" and moves to 8, and
     * the end tag pops and moves to 9.
     */
    public void leaveElement(String ___uri, String ___local, String ___qname)
      throws SAXException
    {
      while (true) {
        int attIdx;
        switch (state) {
          // States 0 and 3 repeat in every handler so a pending `id` or `type` is eaten whichever
          // event comes first. For an element with only attributes, its single end tag walks 0, 3,
          // 6 and on through 27 and is handed back to the parent.
          case  0 :
            attIdx = context.getAttribute("", "id");
            if (attIdx >= 0) {
              String v = context.eatAttribute(attIdx);
              eatText2(v);
              state = 3;
              continue;
            }
            break;
          case  3 :
            attIdx = context.getAttribute("", "type");
            if (attIdx >= 0) {
              String v = context.eatAttribute(attIdx);
              eatText1(v);
              state = 6;
              continue;
            }
            state = 6;
            continue;
          // States that wait for an optional or repeating element pass an end tag straight on, so
          // content that is missing is simply skipped.
          case  6 :
            state = 9;
            continue;
          case  8 :
            if (("regex" == ___local)&&("" == ___uri)) {
              context.popAttributes();
              state = 9;
              return ;
            }
            break;
          case  9 :
            state = 12;
            continue;
          case  11 :
            if (("field-sep" == ___local)&&("" == ___uri)) {
              context.popAttributes();
              state = 12;
              return ;
            }
            break;
          case  12 :
            state = 15;
            continue;
          case  14 :
            if (("pair-sep" == ___local)&&("" == ___uri)) {
              context.popAttributes();
              state = 15;
              return ;
            }
            break;
          case  15 :
            state = 18;
            continue;
          // Mirrors the start-tag case for the `nev-builder-field` attributes; an end tag arriving
          // here still spawns the child so the list gets an entry.
          case  16 :
            attIdx = context.getAttribute("", "field-name");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
              return ;
            }
            attIdx = context.getAttribute("", "capture-data");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
              return ;
            }
            attIdx = context.getAttribute("", "capture-group");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
              return ;
            }
            _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromLeaveElement((NevBuilderFieldSetterTypeImpl.class), 17, ___uri, ___local, ___qname)));
            return ;
          case  17 :
            if (("nev-builder-field" == ___local)&&("" == ___uri)) {
              context.popAttributes();
              state = 18;
              return ;
            }
            break;
          case  18 :
            state = 21;
            continue;
          case  20 :
            if (("unittest-data" == ___local)&&("" == ___uri)) {
              context.popAttributes();
              state = 21;
              return ;
            }
            break;
          case  21 :
            state = 24;
            continue;
          case  22 :
            attIdx = context.getAttribute("", "value");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
              return ;
            }
            attIdx = context.getAttribute("", "name");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
              return ;
            }
            break;
          case  23 :
            if (("flag" == ___local)&&("" == ___uri)) {
              context.popAttributes();
              state = 24;
              return ;
            }
            break;
          case  24 :
            state = 27;
            continue;
          case  26 :
            if (("identity-group" == ___local)&&("" == ___uri)) {
              context.popAttributes();
              state = 27;
              return ;
            }
            break;
          // Reaching 27 on an end tag means this object is complete; the parent handler receives
          // the tag.
          case  27 :
            revertToParentFromLeaveElement(___uri, ___local, ___qname);
            return ;
          default:
            break;
        }
        super.leaveElement(___uri, ___local, ___qname);
        return ;
      }
    }

    /**
     * Attribute events use paired states: `id` goes 0 to 1 (value) to 2 (end), and `type` goes 3
     * to 4 to 5. In state 16, any attribute name spawns a `nev-builder-field` child. In state 22,
     * only `value` or `name` spawns a flag child, which resumes at 23.
     */
    public void enterAttribute(String ___uri, String ___local, String ___qname)
      throws SAXException
    {
      while (true) {
        switch (state) {
          case  0 :
            if (("id" == ___local)&&("" == ___uri)) {
              state = 1;
              return ;
            }
            break;
          case  3 :
            if (("type" == ___local)&&("" == ___uri)) {
              state = 4;
              return ;
            }
            state = 6;
            continue;
          case  6 :
            state = 9;
            continue;
          case  9 :
            state = 12;
            continue;
          case  12 :
            state = 15;
            continue;
          case  15 :
            state = 18;
            continue;
          case  16 :
            if (("field-name" == ___local)&&("" == ___uri)) {
              _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromEnterAttribute((NevBuilderFieldSetterTypeImpl.class), 17, ___uri, ___local, ___qname)));
              return ;
            }
            if (("capture-data" == ___local)&&("" == ___uri)) {
              _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromEnterAttribute((NevBuilderFieldSetterTypeImpl.class), 17, ___uri, ___local, ___qname)));
              return ;
            }
            if (("capture-group" == ___local)&&("" == ___uri)) {
              _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromEnterAttribute((NevBuilderFieldSetterTypeImpl.class), 17, ___uri, ___local, ___qname)));
              return ;
            }
            // Attributes other than the three named ones also start the child, so the child's
            // handler decides whether they are allowed.
            _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromEnterAttribute((NevBuilderFieldSetterTypeImpl.class), 17, ___uri, ___local, ___qname)));
            return ;
          case  18 :
            state = 21;
            continue;
          case  21 :
            state = 24;
            continue;
          case  22 :
            if (("value" == ___local)&&("" == ___uri)) {
              _FlagList.add(((FlagTypeImpl) spawnChildFromEnterAttribute((FlagTypeImpl.class), 23, ___uri, ___local, ___qname)));
              return ;
            }
            if (("name" == ___local)&&("" == ___uri)) {
              _FlagList.add(((FlagTypeImpl) spawnChildFromEnterAttribute((FlagTypeImpl.class), 23, ___uri, ___local, ___qname)));
              return ;
            }
            break;
          case  24 :
            state = 27;
            continue;
          case  27 :
            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
            return ;
          default:
            break;
        }
        super.enterAttribute(___uri, ___local, ___qname);
        return ;
      }
    }

    /**
     * The end of an attribute closes the paired states: 2 returns to 3 after `id`, and 5 returns
     * to 6 after `type`. Child-attribute cases forward the event to the current handler after
     * consuming the pending attribute.
     */
    public void leaveAttribute(String ___uri, String ___local, String ___qname)
      throws SAXException
    {
      while (true) {
        int attIdx;
        switch (state) {
          case  0 :
            attIdx = context.getAttribute("", "id");
            if (attIdx >= 0) {
              String v = context.eatAttribute(attIdx);
              eatText2(v);
              state = 3;
              continue;
            }
            break;
          case  2 :
            if (("id" == ___local)&&("" == ___uri)) {
              state = 3;
              return ;
            }
            break;
          case  3 :
            attIdx = context.getAttribute("", "type");
            if (attIdx >= 0) {
              String v = context.eatAttribute(attIdx);
              eatText1(v);
              state = 6;
              continue;
            }
            state = 6;
            continue;
          case  5 :
            if (("type" == ___local)&&("" == ___uri)) {
              state = 6;
              return ;
            }
            break;
          case  6 :
            state = 9;
            continue;
          case  9 :
            state = 12;
            continue;
          case  12 :
            state = 15;
            continue;
          case  15 :
            state = 18;
            continue;
          case  16 :
            attIdx = context.getAttribute("", "field-name");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
              return ;
            }
            attIdx = context.getAttribute("", "capture-data");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
              return ;
            }
            attIdx = context.getAttribute("", "capture-group");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
              return ;
            }
            _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromLeaveAttribute((NevBuilderFieldSetterTypeImpl.class), 17, ___uri, ___local, ___qname)));
            return ;
          case  18 :
            state = 21;
            continue;
          case  21 :
            state = 24;
            continue;
          case  22 :
            attIdx = context.getAttribute("", "value");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
              return ;
            }
            attIdx = context.getAttribute("", "name");
            if (attIdx >= 0) {
              context.consumeAttribute(attIdx);
              context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
              return ;
            }
            break;
          case  24 :
            state = 27;
            continue;
          case  27 :
            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
            return ;
          default:
            break;
        }
        super.leaveAttribute(___uri, ___local, ___qname);
        return ;
      }
    }

    /**
     * Text is stored only in the value states 1, 4, 7, 10, 13 and 25, each moving to its "after"
     * state. Text arriving in a state with no slot (0 without `id`, 22, or any unlisted state) is
     * dropped without error. A `RuntimeException` anywhere is passed with the text to
     * `handleUnexpectedTextException`.
     */
    public void handleText(String value)
      throws SAXException
    {
      try {
        while (true) {
          int attIdx;
          switch (state) {
            case  0 :
              attIdx = context.getAttribute("", "id");
              if (attIdx >= 0) {
                String v = context.eatAttribute(attIdx);
                eatText2(v);
                state = 3;
                continue;
              }
              return ;
            case  1 :
              eatText2(value);
              state = 2;
              return ;
            case  3 :
              attIdx = context.getAttribute("", "type");
              if (attIdx >= 0) {
                String v = context.eatAttribute(attIdx);
                eatText1(v);
                state = 6;
                continue;
              }
              state = 6;
              continue;
            case  4 :
              eatText1(value);
              state = 5;
              return ;
            case  6 :
              state = 9;
              continue;
            case  7 :
              eatText4(value);
              state = 8;
              return ;
            case  9 :
              state = 12;
              continue;
            case  10 :
              eatText3(value);
              state = 11;
              return ;
            case  12 :
              state = 15;
              continue;
            case  13 :
              eatText5(value);
              state = 14;
              return ;
            case  15 :
              state = 18;
              continue;
            // Text inside `nev-builder-field` goes to the child: either forwarded after consuming
            // a pending attribute, or used to spawn the child, which resumes this handler at 17.
            case  16 :
              attIdx = context.getAttribute("", "field-name");
              if (attIdx >= 0) {
                context.consumeAttribute(attIdx);
                context.getCurrentHandler().text(value);
                return ;
              }
              attIdx = context.getAttribute("", "capture-data");
              if (attIdx >= 0) {
                context.consumeAttribute(attIdx);
                context.getCurrentHandler().text(value);
                return ;
              }
              attIdx = context.getAttribute("", "capture-group");
              if (attIdx >= 0) {
                context.consumeAttribute(attIdx);
                context.getCurrentHandler().text(value);
                return ;
              }
              _NevBuilderFieldList.add(((NevBuilderFieldSetterTypeImpl) spawnChildFromText((NevBuilderFieldSetterTypeImpl.class), 17, value)));
              return ;
            case  18 :
              state = 21;
              continue;
            case  21 :
              state = 24;
              continue;
            case  22 :
              attIdx = context.getAttribute("", "value");
              if (attIdx >= 0) {
                context.consumeAttribute(attIdx);
                context.getCurrentHandler().text(value);
                return ;
              }
              attIdx = context.getAttribute("", "name");
              if (attIdx >= 0) {
                context.consumeAttribute(attIdx);
                context.getCurrentHandler().text(value);
                return ;
              }
              return ;
            case  24 :
              state = 27;
              continue;
            // Every `identity-group` element appends one string, so repeated groups build up in
            // document order. State 26 then waits for the closing tag.
            case  25 :
              eatText6(value);
              state = 26;
              return ;
            // Text arriving after the last accepted child ends this object and is passed back to
            // the parent handler.
            case  27 :
              revertToParentFromText(value);
              return ;
            default:
              return ;
          }
        }
      } catch (RuntimeException e) {
        handleUnexpectedTextException(value, e);
      }
    }

    private void eatText3(String value)
      throws SAXException
    {
      try {
        _FieldSep = value;
      } catch (Exception e) {
        handleParseConversionException(e);
      }
    }

    private void eatText4(String value)
      throws SAXException
    {
      try {
        _Regex = value;
      } catch (Exception e) {
        handleParseConversionException(e);
      }
    }

    private void eatText5(String value)
      throws SAXException
    {
      try {
        _PairSep = value;
      } catch (Exception e) {
        handleParseConversionException(e);
      }
    }

    /**
     * Unlike the other `eatText` methods, this one appends to a list instead of overwriting a
     * field, so `identity-group` is the only text element that may repeat.
     */
    private void eatText6(String value)
      throws SAXException
    {
      try {
        _IdentityGroupList.add(value);
      } catch (Exception e) {
        handleParseConversionException(e);
      }
    }

  }

}
