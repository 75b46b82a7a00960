package com.valdalor.world.GetterSetter;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Non-strict XMLTV root: the channels and programmes of the panel's xmltv.php.
 */
@Root(name = "tv", strict = false)
public class XMLTVPojo {

    /**
     * With required = false, a feed without channel or programme elements still parses and leaves
     * that list null, not empty.
     */
    @ElementList(entry = "channel", inline = true, required = false)
    List<Channel> channels;

    @ElementList(entry = "programme", inline = true, required = false)
    public List<XMLTVProgrammePojo> programmes;
}
