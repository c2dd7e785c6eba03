/*
 * Holds one named XML attribute value and writes it as name="value" inside a tag.
 */
package io.getpivot.core.api.xml;

public class XmlAttribute {

    private boolean flag = false;
    private String name;
    private String value;

    public XmlAttribute(String name, String value) {
        this.name = name;
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Equality looks at the name alone: an attribute with the same name but a different value is
     * equal, and so is a String equal to the name.
     */
    public boolean equals (Object test) {
        if (test instanceof String) {
            return name.equals(test);
        } else if (test instanceof XmlAttribute) {
            return name.equals(((XmlAttribute) test).getName());
        }

        return super.equals(test);
    }

    /**
     * Hashes only the name, to agree with equals.
     */
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(name).append(" = ").append(value);
        return buf.toString();
    }

    /**
     * Name id with value 7 gives id="7".
     */
    public String toXmlFragment(boolean addSpace) {
        StringBuilder buf = new StringBuilder();
        buf.append(name);
        buf.append("=\"").append(value).append("\"");
        return buf.toString();
    }
}
