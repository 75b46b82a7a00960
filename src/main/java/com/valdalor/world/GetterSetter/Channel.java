/*
 * Simple XML mapping of a channel element: the id attribute and display-name are required, the
 * icon is optional, and unmapped content is skipped.
 */
package com.valdalor.world.GetterSetter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "channel", strict = false)
class Channel {

    @Attribute(name = "id")
    public String id;

    @Element(name = "display-name")
    public String displayName;

    @Element(name = "icon", required = false)
    public Icon icon;
}
