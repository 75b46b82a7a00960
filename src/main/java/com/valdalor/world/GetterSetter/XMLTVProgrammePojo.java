/*
 * Simple XML mapping of a programme element: start, stop and channel attributes are required,
 * title and desc are optional elements.
 */
package com.valdalor.world.GetterSetter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "programme", strict = false)
public class XMLTVProgrammePojo {
    /**
     * Initialized to an empty string, so an object whose title was never set reads as empty rather
     * than null.
     */
    @Element(name = "title", required = false)
    public String title="";

    @Element(name = "desc", required = false)
    public String desc="";

    @Attribute(name = "start")
    public String start="";

    @Attribute(name = "stop")
    public String stop="";

    @Attribute(name = "channel")
    public String channel="";

}
