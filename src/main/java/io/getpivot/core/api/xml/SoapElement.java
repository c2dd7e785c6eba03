package io.getpivot.core.api.xml;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * An in-memory XML tree where each element holds text or children, never both. The setters throw
 * IllegalStateException to keep that rule.
 */
public class SoapElement {

    /** Attributes embedded in the SOAP element */
    private HashMap<String,XmlAttribute> attributes = new HashMap<String,XmlAttribute>();

    /** List of child nodes */
    private ArrayList<SoapElement> children = new ArrayList<SoapElement>();

    /** The name of the element */
    private String name;

    /** Contents of the element, null if the element has child elements. */
    private String text = null;

    /** Reference to the parent node. */
    private SoapElement parent;

    /**
     * Default SoapElement constructor.
     */
    public SoapElement() {
        // empty constructor
    }

    /**
     * Constructor takes in a name for the SoapElement.
     *
     * @param name The name for this element.
     */
    public SoapElement(String name) {
        this.name = name;
    }

    /**
     * Copies the tag name and attributes at a START_TAG. A repeated attribute name overwrites the
     * earlier value.
     */
    private static SoapElement parseElement(XmlPullParser parse, SoapElement parent) {
        SoapElement element = new SoapElement(parse.getName());
        element.setParent(parent);
        element.setText(parse.getText());

        int size = parse.getAttributeCount();
        for (int i = 0; i < size; i++) {
            String attrName = parse.getAttributeName(i);
            String attrValue = parse.getAttributeValue(i);
            parse.getAttributeNamespace(i);
            element.setAttribute(attrName, attrValue);
        }
        return element;
    }

    /**
     * Returns a root with the given name whose children are the document's top-level elements.
     * Returns null if xpp is null or reading fails.
     */
    public static SoapElement parse(String name, XmlPullParser xpp) {
        if (xpp == null) {
            return null;
        }

        // Holds the enclosing element of each open tag, so END_TAG can restore it.
        Stack stack = new Stack();
        int event;
        SoapElement root = new SoapElement(name);
        SoapElement parent = root;
        SoapElement element;

        try {
            while ((event = xpp.next()) != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        stack.push(parent);
                        element = parseElement(xpp, parent);
                        parent.addChild(element);
                        parent = element;
                        break;
                    case XmlPullParser.END_TAG:
                        parent = (SoapElement) stack.pop();
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace-only text is skipped, since setText would throw on an element
                        // that already has children. Non-blank text beside child tags still throws
                        // IllegalStateException, which is not caught here. A later non-blank chunk
                        // overwrites an earlier one.
                        String text = xpp.getText().trim();
                        if (!TextUtils.isEmpty(text)) {
                            parent.setText(text);
                        }
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Timber.e(e.toString());
            return null;
        }

        return root;
    }

    /**
     * Determines whether this element contains a particular child element. Returns
     * false if this element has no children or if no direct child is found with
     * the name given.
     *
     * @param name The name of the child element. Note this is _not_ the full tag.
     * @return True if at least one direct child of this name exists.
     */
    public boolean hasChild(String name) {
        for (SoapElement label : children) {
            if (label.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a particular child element contained in this element. Returns null if
     * this element has no children or no direct child is found with the name given.
     *
     * @param name The name of the child element. Note this is _not_ the full tag.
     * @return The child element.
     */
    public SoapElement getChild(String name) {
        // Searches direct children only and returns the first match, so later children with the
        // same name are not reached.
        for (SoapElement label : children) {
            if (label.getName().equals(name)) {
                return label;
            }
        }
        return null;
    }

    /** Sets an attribute.  */
    protected void setAttribute(String key, String value) {
        // One attribute per key: a repeated key updates the existing entry in place.
        XmlAttribute attr = attributes.get(key);
        if (attr != null) {
            attr.setValue(value);
        } else {
            attr = new XmlAttribute(key, value);
            attributes.put(key, attr);
        }
    }

    /** Gets all attributes. */
    public ArrayList<XmlAttribute> getAttributes() {
        // Returns a fresh list in HashMap order, not insertion order, so written attribute order
        // can differ from the order attributes were set.
        return new ArrayList<XmlAttribute>(attributes.values());
    }

    /** Gets the name of this SoapElement */
    public String getName() {
        return name;
    }

    /**
     * Adds a child element to this one.
     *
     * @param child The child element.
     */
    public void addChild(SoapElement child) {
        // Checked before adding, so an element with text never gains children.
        if (text != null) {
            throw new IllegalStateException("XML objects can't have both children and a string value");
        }
        children.add(child);
    }

    /**
     * Gets the number of child elements for this element.
     *
     * @return The child element count.
     */
    public int getChildCount() {
        return children.size();
    }

    /** Calls toXmlString. */
    public String toString() {
        return toXmlString();
    }

    /**
     * Gets the string contained by this element.
     *
     * @return The string contents of this element, or null.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the string contained by this element. Proper XML requires a tag to
     * have one or the other. If this tag contains children, an IllegalStateException
     * is thrown.
     *
     * @param text The string contents of this element.
     */
    public void setText(String text) {
        // null clears the text even when children exist. Only non-null text conflicts with
        // children.
        if (text == null) {
            this.text = null;
        } else if (children.size() > 0) {
            throw new IllegalStateException("XML objects can't have both children and a string value");
        } else {
            this.text = text;
        }
    }

    /** Sets the parent element of this element. */
    public void setParent(SoapElement parent) {
        this.parent = parent;
    }

    /** Calls toXml where element depth is zero. */
    public String toXmlString() {
        return toXml(0, true);
    }

    /**
     * Converts an XML{@link SoapElement} into a valid xml fragment, including all
     * child elements.
     *
     * @param depth The indentation depth of this element.
     * @param includeXmlHeader Includes the tag &lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot;?&gt; if true.
     * @return The XML representation of this element.
     */
    public String toXml(int depth, boolean includeXmlHeader) {
        StringBuilder buf = new StringBuilder();
        String spacer = "";
        for (int i = 0; i < depth; i++)
            spacer += "\t";

        // The header is written only at the top call. Children run with depth plus one, so it
        // never repeats.
        if (depth == 0 && includeXmlHeader) {
            buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        }
        buf.append(spacer).append("<").append(getName());
        for (XmlAttribute attrib : getAttributes()) {
            buf.append(" ").append(attrib.toXmlFragment(true));
        }

        if (getChildCount() > 0) {
            buf.append(">\n");
            for (SoapElement child : children) {
                // Indentation stacks, because each child line gets this level's tabs plus its own.
                // Under a depth-1 element, a depth-2 child starts with three tabs.
                buf.append(spacer).append(child.toXml(depth+1, includeXmlHeader));
            }
            buf.append(spacer).append("</").append(getName()).append(">\n");
        } else if (text != null) {
            buf.append(">").append(TextUtils.htmlEncode(text)).append("</").append(getName()).append(">\n");
        } else {
            buf.append("/>\n");
        }

        return buf.toString();
    }

    public boolean equals(Object test) {
        if (test instanceof SoapElement) {
            return hashCode() == test.hashCode();
        }
        return super.equals(test);
    }

    public int hashCode() {
        return identityKey().hashCode();
    }

    /**
     * Returns a String used to identify objects of this sort. Uses all the
     * attribute data, text contents, and child elements of this element.
     *
     * @return The identifying String.
     */
    public String identityKey() {
        // The key is name, then text, then the attribute product, then the child product.
        // Multiplication ignores order, so neither HashMap order nor child order changes the key.
        // Any zero hash makes its product 0.0. Example: name a with no text, attributes or
        // children gives anull1.01.0. The parent is not part of the key.
        StringBuilder buf = new StringBuilder();
        buf.append(name).append(text);
        double attrProduct = 1.0;
        for (XmlAttribute attr : getAttributes()) {
            attrProduct *= (attr.getName() + attr.getValue()).hashCode();
        }
        buf.append(attrProduct);
        double childProduct = 1.0;
        for (SoapElement child : children) {
            childProduct *= child.hashCode();
        }
        buf.append(childProduct);
        return buf.toString();
    }

}
